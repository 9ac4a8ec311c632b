/*
 * Filters and patches pages shown in MyWebView. injectScript runs the shared InjectedScript source
 * on http pages and then at most one site-specific javascript: snippet. shouldInterceptRequest
 * decides per request: it substitutes bundled assets for two script URLs, answers listed ad hosts
 * with one shared empty response, and serves locally cached copies of a few ad scripts through
 * fetchScriptFile. fetchScriptFile serves a cached script while it is fresh and otherwise queues a
 * background task on ThreadPoolManager that rebuilds the cache file, so a refresh only shows up on
 * a later request.
 */
package unnamed;

import android.webkit.WebResourceResponse;

import com.talsaro.browser.util.DLApp;
import com.talsaro.browser.webview.MyWebView;

import java.io.File;
import java.io.FileInputStream;

public class PageInjector {
    public static boolean loaded = false;
    /**
     * Shared empty response, created lazily on the first intercept; returning it gives the WebView
     * a response with no MIME type, encoding or body in place of the network load, whereas
     * returning null lets the request proceed normally.
     */
    public static WebResourceResponse emptyResponse;

    /**
     * Runs scripts in the page by loading javascript: URLs into webView; the site snippets hide a
     * node by id, hide the first node of a class, add style rules, or make the player request full
     * screen on click.
     */
    public static void injectScript(MyWebView webView, String url) {
        String script = "";
        if (url != null) {
            if (FileDownloader.isHttpUrl(url)) {
                // InjectedScript.source is loaded once and then reused for every later http page.
                if (InjectedScript.source == null) {
                    InjectedScript.load();
                }
                webView.loadUrl("javascript:" + InjectedScript.source);
            }
            // Only the first matching prefix sets script; with a null URL or no match it stays
            // empty, and the length check below skips the second loadUrl.
            if (url.startsWith("http://3g.tianya.cn/") || url.startsWith("http://www.tianya.cn/m/")) {
                script = "javascript:function ydHiddenId(targetid){if(ydobj=document.getElementById(targetid)){ ydobj.style.display=\"none\";}}" + "ydHiddenId(" + '\"' + "update" + '\"' + ");";
            } else if (url.startsWith("http://m.iqiyi.com/")) {
                script = "javascript:function ydHiddenId(targetid){if(ydobj=document.getElementById(targetid)){ ydobj.style.display=\"none\";}}" + "ydHiddenId(" + '\"' + "appBanner" + '\"' + ");";
            } else if (url.startsWith("http://m.58.com/")) {
                script = "javascript:function ydHiddenClass(targetid){if(document.getElementsByClassName && document.getElementsByClassName(targetid)[0] ){ document.getElementsByClassName(targetid)[0].style.display=\"none\";}}" + "ydHiddenClass(" + '\"' + "bban" + '\"' + ");";
            } else if (url.startsWith("http://m.miaopai.com/")) {
                // ydcss gives each style element a fixed id and returns if that id already exists,
                // so injecting again on the same page adds no duplicate rules; the two rules use
                // separate ids.
                script = ((((("javascript:function ydcss(styles, styleId) {if (document.getElementById(styleId))return;var style = document.createElement(\"style\");style.id = styleId;(document.getElementsByTagName(\"head\")[0] || document.body).appendChild(style);style.appendChild(document.createTextNode(styles));}" + "ydcss(") + '\"' + "div.down_btn{display:none;}" + '\"') + "," + '\"' + "b2875497" + '\"' + ");") + "ydcss(") + '\"' + "div.footer_banner{display:none;}" + '\"') + "," + '\"' + "b2875498" + '\"' + ");";
            } else if (url.startsWith("http://m.ximalaya.com")) {
                script = ((((("javascript:function ydcss(styles, styleId) {if (document.getElementById(styleId))return;var style = document.createElement(\"style\");style.id = styleId;(document.getElementsByTagName(\"head\")[0] || document.body).appendChild(style);style.appendChild(document.createTextNode(styles));}" + "ydcss(") + '\"' + "section div.wrapper2{display:none;}" + '\"') + "," + '\"' + "b2875497" + '\"' + ");") + "ydcss(") + '\"' + "header#header1{display:none;}" + '\"') + "," + '\"' + "b2875498" + '\"' + ");";
            } else if (url.contains(".youku.com")) {
                script = "javascript:document.getElementsByClassName('" + "yk-player" + "')[0].addEventListener('click',function(){this.webkitRequestFullScreen();return false;});";
            }
        }
        if (script.length() > 0) {
            webView.loadUrl(script);
        }
    }

    /**
     * Returns null to let the WebView fetch url itself, emptyResponse to suppress it, or a
     * response built from an asset or a cached file; checks run in order and the first one that
     * returns wins.
     */
    public static WebResourceResponse shouldInterceptRequest(MyWebView webView, String url) {
        if (emptyResponse == null) {
            emptyResponse = new WebResourceResponse(null, null, null);
        }
        if (url == null) {
            return null;
        }
        // The bundled asset 53.js is served instead of this remote script; if the asset cannot be
        // opened the error is logged and checking continues with the rules below.
        if (url.startsWith("https://mat1.gtimg.com/rain/bl20/json/53.js")) {
            WebResourceResponse response = null;
            try {
                response = new WebResourceResponse("application/javascript", "UTF-8", DLApp.appContext.getAssets().open("53.js"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                return response;
            }
        }
        // Same substitution as above, using the bundled asset 8.js.
        if (url.startsWith("https://mat1.gtimg.com/rain/bl20/json/8.js")) {
            WebResourceResponse response = null;
            try {
                response = new WebResourceResponse("application/javascript", "UTF-8", DLApp.appContext.getAssets().open("8.js"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                return response;
            }
        }
        // Listed ad and tracker hosts, matched by URL prefix or, for hosts with varying subdomains
        // or ports, by substring. They are emptied only while the blockadglobal preference reads
        // exactly "true" (its default) and SettingSwitches.isEnabled(); otherwise the URL falls
        // through and, matching none of the later rules, gets null.
        if (url.startsWith("http://adsmart.yicha.cn/adiSmart/") || url.startsWith("https://gk.sina.cn/v1/gkmatch") || url.startsWith("http://x.jd.com/exsites") || url.startsWith("http://pmm.people.com.cn/") || url.startsWith("https://h5.ssp.qq.com/") || url.startsWith("http://s.go.sohu.com/") || url.startsWith("https://s.go.sohu.com/") || url.startsWith("http://m.aty.sohu.com/h") || url.startsWith("http://h2.ifengimg.com/ifeng/sources/region_v1.js") || url.startsWith("http://i.ifeng.com/showjs") || url.startsWith("http://c0.ifengimg.com/iis/iis_v2_1.js") || url.startsWith("http://i.ifeng.com/wapifengas") || url.startsWith("http://share.iclient.ifeng.com/client_share_bottom_number") || url.startsWith("http://www.fcai.com/ifengIndex.html") || url.startsWith("https://c1.m.ifeng.com/client_share_bottom_number") || url.startsWith("https://g.163.com/ur") || url.startsWith("https://temp.163.com/special/") || url.startsWith("https://nex.163.com/") || url.startsWith("http://m.buka.cn/static/component/component.js") || url.startsWith("http://tools.2345.com/js/m/header-new.js") || url.startsWith("http://jiaoben.eastday.com/cpro/ui/cm.js") || url.startsWith("http://aw02.pub.funshion.com/interface/deliver") || url.startsWith("http://am01.pub.funshion.com/interface/deliver") || url.startsWith("http://c.bxb.oupeng.com/ads") || url.startsWith("http://pcd.autohome.com.cn/adfront/deliver") || url.startsWith("http://static.tianyaui.com/global/ty/stat/") || url.startsWith("http://dol.tianya.cn/s") || url.startsWith("http://luna.58.com/show/ads") || url.startsWith("http://www.xxxmeng.com/") || url.startsWith("http://images.sohu.com/cs/jsfile/js/") || url.startsWith("http://rwq.youle55.com/") || url.startsWith("http://s.wangsufast.com/") || url.startsWith("http://www.googleadservices.com/") || url.startsWith("http://w.masky.biddingx.com") || url.startsWith("http://c.x7ef.com/") || url.startsWith("http://c.b0ge.com/") || url.startsWith("http://t.xydhl.com/") || url.startsWith("http://tg.xyxy01.com/") || url.startsWith("http://vip.id528.com/") || url.startsWith("http://s.twitterzs.com/") || url.startsWith("http://c.twitterzs.com/") || url.startsWith("http://knd.lsxkc.com/") || url.startsWith("http://kk6w5.92nys.com") || url.startsWith("http://njs.reliancevalve.com/") || url.startsWith("http://js2254.yzh360.com") || url.startsWith("http://afpmm.alicdn.com/g/mm/afp-cdn/JS/w.js") || url.startsWith("http://zjs.roowap.com/") || url.contains(".diaojiaoji168.com") || url.startsWith("http://vip.jisucn.com/") || url.startsWith("http://vip.5leji.com/") || url.startsWith("http://s.wodhid.com/") || url.startsWith("http://slb.gedawang.com/") || url.startsWith("https://kiki.ykjmy.com/") || url.startsWith("https://www.mountex.cn/") || url.startsWith("https://www.punuomisi.cn/") || url.startsWith("http://js.feitian001.com/") || url.startsWith("http://m.yaoqmh.net/ad/") || url.startsWith("http://pagead2.googlesyndication.com/") || url.startsWith("http://googleads.g.doubleclick.net/") || url.startsWith("http://g.chuiyao.com:8080/m/") || url.startsWith("http://adjs.bashan.com/adjs/") || url.startsWith("http://assets.easou.com/brandImage/ad/") || url.startsWith("http://www.a0c77.com/") || url.startsWith("http://aimi.gz330.com") || url.startsWith("http://ill365.cn/") || url.startsWith("http://www.qdlansehaiwan.com") || url.contains(".wapof.cn:") || url.contains(".177lvxingba.com:") || url.startsWith("http://xfysuj.com/") || url.startsWith("http://www.xxxmeng.com/") || url.startsWith("http://iospage.baomuok.com/") || url.contains(".qhres.com/static") || url.startsWith("http://js.passport.qihucdn.com/") || url.startsWith("http://push.zhanzhang.baidu.com/push.js") || url.startsWith("http://m.maibahe300cc.com/") || url.startsWith("http://dvygejs.m.81zw.com/") || url.startsWith("http://xober.machao56.com/") || url.startsWith("http://m.sos0easy.com/") || url.startsWith("http://html5.nbkdl.net/") || url.startsWith("https://html5.nbkdl.net/") || url.startsWith("https://app.rvchina1st.com/") || url.startsWith("https://m.hao123.com/hao123_api/api/") || url.startsWith("http://m.hao123.com/hao123_api/api/") || url.startsWith("http://1.hao123.com/") || url.startsWith("https://www.5imoney.com/") || url.startsWith("http://www.5imoney.com/") || url.contains(".smxsg.com/") || url.startsWith("http://sss.wzjmr.com/") || url.startsWith("https://sss.wzjmr.com/") || url.startsWith("http://js.5iydz.xyz/") || url.startsWith("http://cloud.zyiis.net/") || url.startsWith("http://nian.dshrx.com/") || url.startsWith("http://m.taoaou.cn/") || url.startsWith("http://www.yezilm.com/") || url.startsWith("http://lz.chaelc.com/") || url.startsWith("http://m.kanman.com/static/topbanner.min.js") || url.startsWith("https://pic.fastapi.net/") || url.startsWith("http://ggcode.2345.com/") || url.startsWith("http://jvjia.cn/") || url.contains(".wjyybio.com/") || url.contains(".yuge12.pw:") || url.contains(".hswudao588.com:") || url.startsWith("http://1che1.com.cn/") || url.contains(".cfqingxin.com:") || url.contains(".iiiitancuangyeii8.pw:") || url.startsWith("http://www.qvod.com.3571528.com/") || url.startsWith("http://yc011.ny1ej4.top/") || url.contains(".1l11l111lll1ll11lll1l1lll11ll1111ll1lll.org:") || url.startsWith("http://xnamc.cn/") || url.contains(".zjjgtz.com:") || url.startsWith("http://yhltywapqnhwm4t5pstaexiw.1ob1c3.cn.com/") || url.startsWith("http://lbbseo.com") || url.contains(".tcxhsy.com:") || url.contains(".clouddn.com/") || url.contains(".1mzp.com:") || url.startsWith("http://js.users.51.la/") || url.startsWith("http://p.dandan18.top") || url.startsWith("http://jiu.nchte.com/") || url.startsWith("http://www.sxdyrq.com/") || url.startsWith("https://www.nmpcdn.com/") || url.startsWith("https://www.yhwjd.com/") || url.startsWith("https://www.xbzzzx.com/") || url.startsWith("http://www.gouzhibao.cn/") || url.startsWith("http://www.nmpcdn.com/") || url.startsWith("http://www.hejingroup.cn/") || url.startsWith("http://tt.shxinjie.cn/") || url.startsWith("http://cks.gongyituan.cn/") || url.startsWith("http://www.17un.com/") || url.startsWith("http://sucai.xmlutu.com/") || url.contains(".clzqqx.com:") || url.startsWith("http://e.lflili.com/") || url.startsWith("http://m.lflili.com/") || url.startsWith("http://net.yiheshun.cn/") || url.contains(".haodongkeji.cn/") || url.startsWith("http://apci.pingshetrip.com/") || url.startsWith("http://www.autoyq.com") || url.startsWith("http://cdnimg.pdsywd.com") || url.contains(".crcba.org/") || url.startsWith("http://ms.myyage.com") || url.contains(".wqzyt.net/") || url.startsWith("http://t.uvcourse.net") || url.contains(".cube3d.cn/") || url.contains(".cj425wq.net:") || url.contains(".ynzlk.com/") || url.contains(".mmyy5.com/") || url.contains(".kawinhome.com/") || url.startsWith("http://w.1lib.cn/") || url.contains(".huajingfood.cn/") || url.startsWith("http://m.12306media.com/") || url.startsWith("http://m.ik777.net/msjs/") || url.contains(".szdb365.net/") || url.startsWith("http://www.ybtianxi.com/") || url.startsWith("http://880e.cn/") || url.startsWith("http://js.adiers.com") || url.startsWith("http://fang.87shuku.cc") || url.contains(".dandan18.top:") || url.contains(".8668pv.com:") || url.contains(".ysmomo.cc/") || url.contains(".czxhgc.com/") || url.contains(".dkdlsj.com/") || url.contains(".tongchenglb.com/") || url.contains(".ndtzx.com/") || url.contains(".carinf0.com/") || url.startsWith("http://ent1.12584.cn/") || url.startsWith("http://tu.bpmask.com:") || url.contains(".91cmzx.com/") || url.startsWith("http://statics.newshuanqiu.com/js/waplist.js") || url.contains(".bdpuaw.com/") || url.contains(".hailiao520.com/") || url.contains(".lytubaobao.com/") || url.contains(".qxjdlf.com/") || url.contains(".mzdmzd.com:") || url.contains(".hkfuy.com/") || url.startsWith("http://uu.85655095.com/") || url.contains(".yyape.com/") || url.contains(".xm9178.com/") || url.contains(".mmyy5.com/") || url.contains(".bontech-zh.com:") || url.contains(".car156.net:") || url.contains(".jhhcf123.com/") || url.contains(".huiqituan.com/") || url.contains(".ddomm.com/") || url.contains(".hui598.cn/") || url.contains(".limeishang.com:") || url.contains(".9ads.net/") || url.contains(".dandan9.top:") || url.contains(".hmsxyskj.com/") || url.contains(".chinafiew.com/") || url.contains(".aihaoduo.cn/") || url.contains(".xalongli.cn/") || url.contains(".pxblmj.com/") || url.contains(".chenyigo.cn/") || url.contains(".001bz.org:") || url.startsWith("http://m.001bz.org/js/wap.js") || url.contains(".ynmbz.com/") || url.contains(".12365chia.com/") || url.contains(".qzdfc.com/") || url.contains(".oioddes6.club:") || url.contains(".quw18.com/") || url.startsWith("http://m.24haitao.net") || url.contains(".7dpt.com/static") || url.contains(".aniosck.com:") || url.contains(".025suyu.com/") || url.contains(".xiaoliangchx.com/") || url.contains(".0313413.com/") || url.contains(".5207470.com/") || url.contains(".wdad.cc:") || url.contains(".dandan19.top:") || url.contains(".anioscm.com:") || url.contains(".anioscp.com:") || url.contains(".zhuba8.com/") || url.contains(".9cpv1.com/") || url.contains(".9cp2.com/") || url.contains(".mnxtu.com/") || url.contains(".axkxy.com/") || url.contains(".feifish66.com/") || url.contains(".gyrtg.com/") || url.contains(".8521448.com/") || url.contains(".0451106.com/") || url.contains(".vedeh.com/") || url.contains(".zhaes.com:") || url.contains(".xiaozhibin.cn/") || url.contains(".xhxnkyy.com/") || url.contains(".hmttoly.com/") || url.contains(".yytaike.com/") || url.contains(".sxxsylsqc.com/") || url.contains(".oomyv.com/") || url.contains(".xue55.top") || url.contains(".2890419.cn") || url.contains(".hiefint.com")) {
            if (PrefsHelper.getString("blockadglobal", "true").equals("true") && SettingSwitches.isEnabled()) {
                return emptyResponse;
            }
        }
        // All eight http/https variants here share one cache file, cm.js, so whichever is fetched
        // first fills the cache for all of them. Each group below is switched by its own
        // preference key, which defaults to "true".
        if ((url.startsWith("http://cpro.baidustatic.com/cpro/ui/cm.js") || url.startsWith("https://cpro.baidustatic.com/cpro/ui/cm.js") || url.startsWith("http://dup.baidustatic.com/js/os.js") || url.startsWith("https://dup.baidustatic.com/js/os.js") || url.startsWith("http://cpro.baidustatic.com/cpro/ui/c.js") || url.startsWith("https://cpro.baidustatic.com/cpro/ui/c.js") || url.startsWith("http://dup.baidustatic.com/js/dm.js") || url.startsWith("https://dup.baidustatic.com/js/dm.js")) && PrefsHelper.getString("blockadcmjs", "true").equals("true") && SettingSwitches.isEnabled()) {
            WebResourceResponse response = fetchScriptFile(url, "cm.js");
            if (response != null) {
                return response;
            }
        } else if ((url.startsWith("http://cpro.baidustatic.com/cpro/ui/mi.js") || url.startsWith("https://cpro.baidustatic.com/cpro/ui/mi.js")) && PrefsHelper.getString("blockadmijs", "true").equals("true") && SettingSwitches.isEnabled()) {
            WebResourceResponse response = fetchScriptFile(url, "mi.js");
            if (response != null) {
                return response;
            }
        } else if ((url.startsWith("http://vjoz.lu.sogou.com/wap/js/wc.js") || url.startsWith("http://kthxd.lu.sogou.com/wap/js/wc.js")) && PrefsHelper.getString("blockadwcjs", "true").equals("true") && SettingSwitches.isEnabled()) {
            WebResourceResponse response = fetchScriptFile(url, "wc.js");
            if (response != null) {
                return response;
            }
        } else if (url.startsWith("http://p.inte.sogou.com/wap/js/wp.js") && PrefsHelper.getString("blockadwpjs", "true").equals("true") && SettingSwitches.isEnabled()) {
            WebResourceResponse response = fetchScriptFile(url, "wp.js");
            if (response != null) {
                return response;
            }
        } else if (!url.startsWith("http://p.tanx.com/ex") || !PrefsHelper.getString("blockadtanx", "true").equals("true") || !SettingSwitches.isEnabled()) {
            return null;
        }
        // a blocked script with no local replacement yet gets an empty response
        return emptyResponse;
    }

    /**
     * Returns a response that reads the cached copy of fileName from external storage when that
     * copy is fresh, and null otherwise, in which case it may queue a background refresh that
     * downloads from url.
     */
    public static WebResourceResponse fetchScriptFile(final String url, final String fileName) {
        File file = new File(StorageUtils.getExtPath(fileName));
        // Freshness limit in minutes, default 1440: 1440 × 60 × 1000 = 86,400,000 ms, one day. The
        // 60L makes the product long, so a setting such as 40000 minutes gives 2,400,000,000 ms
        // instead of overflowing int.
        int timeout = PrefsHelper.getInt("localjstimeout", 1440);
        // Math.abs also counts a modification time in the future as aged, for example after the
        // clock moves back.
        long age = Math.abs(System.currentTimeMillis() - file.lastModified());
        if (file.exists() && age < timeout * 60L * 1000L) {
            try {
                return new WebResourceResponse("application/x-javascript", "UTF-8", new FileInputStream(file));
            } catch (Exception e) {
                // The caller treats null as no cached copy and answers with emptyResponse.
                e.printStackTrace();
                return null;
            }
        } else if (ThreadPoolManager.getInstance().workQueue.size() > 2) {
            return null;
        } else {
            // The task runs after this method has returned null, so the current request is
            // answered without the script and only later requests see the rebuilt file.
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    boolean done;
                    try {
                        // toggles a marker file and stops when it can be neither deleted nor created
                        String dir = StorageUtils.internalDir + File.separator + "ext";
                        File markerFile = new File(dir + File.separator + "piurtporgfdfgf.tmp");
                        if (markerFile.exists()) {
                            done = markerFile.delete();
                        } else {
                            try {
                                done = markerFile.createNewFile();
                            } catch (Exception e) {
                                e.printStackTrace();
                                done = false;
                            }
                        }
                        // For example, createNewFile throws an IOException when the ext directory
                        // is missing, done becomes false and no download happens.
                        if (!done) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        File scriptFile = new File(StorageUtils.getExtPath(fileName));
                        // Freshness is checked again because another queued task may have rebuilt
                        // the same file meanwhile; a fresh file ends the task, a stale one is
                        // deleted before rebuilding. The long cast keeps the millisecond product
                        // from overflowing int.
                        if (scriptFile.exists()) {
                            if (Math.abs(System.currentTimeMillis() - scriptFile.lastModified()) < ((long) PrefsHelper.getInt("localjstimeout", 1440)) * 60 * 1000) {
                                return;
                            }
                            scriptFile.delete();
                        }
                        // the downloaded script only runs on whitelisted hosts
                        byte[] bytes = ("(function(){if( ! window.location.host.match(/" + StringUtils.replaceAll(PrefsHelper.getString("sdomain", "home.example") + "|.baidu.com|.sogou.com" + PrefsHelper.getString("whitelist", "|.eastday.com|.reader.example"), ".", "\\.") + "/i) )return;").getBytes("UTF-8");
                        // The script is assembled in a .tmp file in order: wrapper prefix,
                        // downloaded code, closing "})();", so the wrapper encloses the downloaded
                        // code.
                        File targetFile = new File(StorageUtils.getExtPath(fileName + ".tmp"));
                        StorageUtils.writeBytes(bytes, targetFile, false);
                        FileDownloader.downloadToFile(url, targetFile, true, 2097152);
                        StorageUtils.writeBytes("})();".getBytes("UTF-8"), targetFile, true);
                        // Renaming only at the end keeps fetchScriptFile from serving a
                        // half-written script, since it only reads the final name.
                        targetFile.renameTo(scriptFile);
                    } catch (Exception e) {
                        // Any failure here is only logged; the cache stays missing or stale, so a
                        // later request can queue another refresh.
                        e.printStackTrace();
                    }
                }
            });
            return null;
        }
    }
}
