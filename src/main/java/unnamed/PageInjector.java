package unnamed;

import android.webkit.WebResourceResponse;

import com.talsaro.browser.util.DLApp;
import com.talsaro.browser.webview.MyWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class PageInjector {
    public static boolean loaded = false;
    public static Object emptyResponse;

    public static void injectScript(MyWebView myWebView, String str) {
        String script = "";
        if (str != null) {
            if (FileDownloader.isHttpUrl(str)) {
                if (InjectedScript.source == null) {
                    InjectedScript.load();
                }
                myWebView.loadUrl("javascript:" + InjectedScript.source);
            }
            if (str.startsWith("http://3g.tianya.cn/") || str.startsWith("http://www.tianya.cn/m/")) {
                script = "javascript:function ydHiddenId(targetid){if(ydobj=document.getElementById(targetid)){ ydobj.style.display=\"none\";}}" + "ydHiddenId(" + '\"' + "update" + '\"' + ");";
            } else if (str.startsWith("http://m.iqiyi.com/")) {
                script = "javascript:function ydHiddenId(targetid){if(ydobj=document.getElementById(targetid)){ ydobj.style.display=\"none\";}}" + "ydHiddenId(" + '\"' + "appBanner" + '\"' + ");";
            } else if (str.startsWith("http://m.58.com/")) {
                script = "javascript:function ydHiddenClass(targetid){if(document.getElementsByClassName && document.getElementsByClassName(targetid)[0] ){ document.getElementsByClassName(targetid)[0].style.display=\"none\";}}" + "ydHiddenClass(" + '\"' + "bban" + '\"' + ");";
            } else if (str.startsWith("http://m.miaopai.com/")) {
                script = ((((("javascript:function ydcss(styles, styleId) {if (document.getElementById(styleId))return;var style = document.createElement(\"style\");style.id = styleId;(document.getElementsByTagName(\"head\")[0] || document.body).appendChild(style);style.appendChild(document.createTextNode(styles));}" + "ydcss(") + '\"' + "div.down_btn{display:none;}" + '\"') + "," + '\"' + "b2875497" + '\"' + ");") + "ydcss(") + '\"' + "div.footer_banner{display:none;}" + '\"') + "," + '\"' + "b2875498" + '\"' + ");";
            } else if (str.startsWith("http://m.ximalaya.com")) {
                script = ((((("javascript:function ydcss(styles, styleId) {if (document.getElementById(styleId))return;var style = document.createElement(\"style\");style.id = styleId;(document.getElementsByTagName(\"head\")[0] || document.body).appendChild(style);style.appendChild(document.createTextNode(styles));}" + "ydcss(") + '\"' + "section div.wrapper2{display:none;}" + '\"') + "," + '\"' + "b2875497" + '\"' + ");") + "ydcss(") + '\"' + "header#header1{display:none;}" + '\"') + "," + '\"' + "b2875498" + '\"' + ");";
            } else if (str.contains(".youku.com")) {
                script = "javascript:document.getElementsByClassName('" + "yk-player" + "')[0].addEventListener('click',function(){this.webkitRequestFullScreen();return false;});";
            }
        }
        if (script.length() > 0) {
            myWebView.loadUrl(script);
        }
    }

    public static WebResourceResponse shouldInterceptRequest(MyWebView myWebView, String str) {
        if (emptyResponse == null) {
            emptyResponse = new WebResourceResponse((String) null, (String) null, (InputStream) null);
        }
        if (str == null) {
            return null;
        }
        if (str.startsWith("https://mat1.gtimg.com/rain/bl20/json/53.js")) {
            WebResourceResponse webResourceResponse = null;
            try {
                webResourceResponse = new WebResourceResponse("application/javascript", "UTF-8", DLApp.appContext.getAssets().open("53.js"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (webResourceResponse != null) {
                return webResourceResponse;
            }
        }
        if (str.startsWith("https://mat1.gtimg.com/rain/bl20/json/8.js")) {
            WebResourceResponse webResourceResponse = null;
            try {
                webResourceResponse = new WebResourceResponse("application/javascript", "UTF-8", DLApp.appContext.getAssets().open("8.js"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (webResourceResponse != null) {
                return webResourceResponse;
            }
        }
        if (str.startsWith("http://adsmart.yicha.cn/adiSmart/") || str.startsWith("https://gk.sina.cn/v1/gkmatch") || str.startsWith("http://x.jd.com/exsites") || str.startsWith("http://pmm.people.com.cn/") || str.startsWith("https://h5.ssp.qq.com/") || str.startsWith("http://s.go.sohu.com/") || str.startsWith("https://s.go.sohu.com/") || str.startsWith("http://m.aty.sohu.com/h") || str.startsWith("http://h2.ifengimg.com/ifeng/sources/region_v1.js") || str.startsWith("http://i.ifeng.com/showjs") || str.startsWith("http://c0.ifengimg.com/iis/iis_v2_1.js") || str.startsWith("http://i.ifeng.com/wapifengas") || str.startsWith("http://share.iclient.ifeng.com/client_share_bottom_number") || str.startsWith("http://www.fcai.com/ifengIndex.html") || str.startsWith("https://c1.m.ifeng.com/client_share_bottom_number") || str.startsWith("https://g.163.com/ur") || str.startsWith("https://temp.163.com/special/") || str.startsWith("https://nex.163.com/") || str.startsWith("http://m.buka.cn/static/component/component.js") || str.startsWith("http://tools.2345.com/js/m/header-new.js") || str.startsWith("http://jiaoben.eastday.com/cpro/ui/cm.js") || str.startsWith("http://aw02.pub.funshion.com/interface/deliver") || str.startsWith("http://am01.pub.funshion.com/interface/deliver") || str.startsWith("http://c.bxb.oupeng.com/ads") || str.startsWith("http://pcd.autohome.com.cn/adfront/deliver") || str.startsWith("http://static.tianyaui.com/global/ty/stat/") || str.startsWith("http://dol.tianya.cn/s") || str.startsWith("http://luna.58.com/show/ads") || str.startsWith("http://www.xxxmeng.com/") || str.startsWith("http://images.sohu.com/cs/jsfile/js/") || str.startsWith("http://rwq.youle55.com/") || str.startsWith("http://s.wangsufast.com/") || str.startsWith("http://www.googleadservices.com/") || str.startsWith("http://w.masky.biddingx.com") || str.startsWith("http://c.x7ef.com/") || str.startsWith("http://c.b0ge.com/") || str.startsWith("http://t.xydhl.com/") || str.startsWith("http://tg.xyxy01.com/") || str.startsWith("http://vip.id528.com/") || str.startsWith("http://s.twitterzs.com/") || str.startsWith("http://c.twitterzs.com/") || str.startsWith("http://knd.lsxkc.com/") || str.startsWith("http://kk6w5.92nys.com") || str.startsWith("http://njs.reliancevalve.com/") || str.startsWith("http://js2254.yzh360.com") || str.startsWith("http://afpmm.alicdn.com/g/mm/afp-cdn/JS/w.js") || str.startsWith("http://zjs.roowap.com/") || str.contains(".diaojiaoji168.com") || str.startsWith("http://vip.jisucn.com/") || str.startsWith("http://vip.5leji.com/") || str.startsWith("http://s.wodhid.com/") || str.startsWith("http://slb.gedawang.com/") || str.startsWith("https://kiki.ykjmy.com/") || str.startsWith("https://www.mountex.cn/") || str.startsWith("https://www.punuomisi.cn/") || str.startsWith("http://js.feitian001.com/") || str.startsWith("http://m.yaoqmh.net/ad/") || str.startsWith("http://pagead2.googlesyndication.com/") || str.startsWith("http://googleads.g.doubleclick.net/") || str.startsWith("http://g.chuiyao.com:8080/m/") || str.startsWith("http://adjs.bashan.com/adjs/") || str.startsWith("http://assets.easou.com/brandImage/ad/") || str.startsWith("http://www.a0c77.com/") || str.startsWith("http://aimi.gz330.com") || str.startsWith("http://ill365.cn/") || str.startsWith("http://www.qdlansehaiwan.com") || str.contains(".wapof.cn:") || str.contains(".177lvxingba.com:") || str.startsWith("http://xfysuj.com/") || str.startsWith("http://www.xxxmeng.com/") || str.startsWith("http://iospage.baomuok.com/") || str.contains(".qhres.com/static") || str.startsWith("http://js.passport.qihucdn.com/") || str.startsWith("http://push.zhanzhang.baidu.com/push.js") || str.startsWith("http://m.maibahe300cc.com/") || str.startsWith("http://dvygejs.m.81zw.com/") || str.startsWith("http://xober.machao56.com/") || str.startsWith("http://m.sos0easy.com/") || str.startsWith("http://html5.nbkdl.net/") || str.startsWith("https://html5.nbkdl.net/") || str.startsWith("https://app.rvchina1st.com/") || str.startsWith("https://m.hao123.com/hao123_api/api/") || str.startsWith("http://m.hao123.com/hao123_api/api/") || str.startsWith("http://1.hao123.com/") || str.startsWith("https://www.5imoney.com/") || str.startsWith("http://www.5imoney.com/") || str.contains(".smxsg.com/") || str.startsWith("http://sss.wzjmr.com/") || str.startsWith("https://sss.wzjmr.com/") || str.startsWith("http://js.5iydz.xyz/") || str.startsWith("http://cloud.zyiis.net/") || str.startsWith("http://nian.dshrx.com/") || str.startsWith("http://m.taoaou.cn/") || str.startsWith("http://www.yezilm.com/") || str.startsWith("http://lz.chaelc.com/") || str.startsWith("http://m.kanman.com/static/topbanner.min.js") || str.startsWith("https://pic.fastapi.net/") || str.startsWith("http://ggcode.2345.com/") || str.startsWith("http://jvjia.cn/") || str.contains(".wjyybio.com/") || str.contains(".yuge12.pw:") || str.contains(".hswudao588.com:") || str.startsWith("http://1che1.com.cn/") || str.contains(".cfqingxin.com:") || str.contains(".iiiitancuangyeii8.pw:") || str.startsWith("http://www.qvod.com.3571528.com/") || str.startsWith("http://yc011.ny1ej4.top/") || str.contains(".1l11l111lll1ll11lll1l1lll11ll1111ll1lll.org:") || str.startsWith("http://xnamc.cn/") || str.contains(".zjjgtz.com:") || str.startsWith("http://yhltywapqnhwm4t5pstaexiw.1ob1c3.cn.com/") || str.startsWith("http://lbbseo.com") || str.contains(".tcxhsy.com:") || str.contains(".clouddn.com/") || str.contains(".1mzp.com:") || str.startsWith("http://js.users.51.la/") || str.startsWith("http://p.dandan18.top") || str.startsWith("http://jiu.nchte.com/") || str.startsWith("http://www.sxdyrq.com/") || str.startsWith("https://www.nmpcdn.com/") || str.startsWith("https://www.yhwjd.com/") || str.startsWith("https://www.xbzzzx.com/") || str.startsWith("http://www.gouzhibao.cn/") || str.startsWith("http://www.nmpcdn.com/") || str.startsWith("http://www.hejingroup.cn/") || str.startsWith("http://tt.shxinjie.cn/") || str.startsWith("http://cks.gongyituan.cn/") || str.startsWith("http://www.17un.com/") || str.startsWith("http://sucai.xmlutu.com/") || str.contains(".clzqqx.com:") || str.startsWith("http://e.lflili.com/") || str.startsWith("http://m.lflili.com/") || str.startsWith("http://net.yiheshun.cn/") || str.contains(".haodongkeji.cn/") || str.startsWith("http://apci.pingshetrip.com/") || str.startsWith("http://www.autoyq.com") || str.startsWith("http://cdnimg.pdsywd.com") || str.contains(".crcba.org/") || str.startsWith("http://ms.myyage.com") || str.contains(".wqzyt.net/") || str.startsWith("http://t.uvcourse.net") || str.contains(".cube3d.cn/") || str.contains(".cj425wq.net:") || str.contains(".ynzlk.com/") || str.contains(".mmyy5.com/") || str.contains(".kawinhome.com/") || str.startsWith("http://w.1lib.cn/") || str.contains(".huajingfood.cn/") || str.startsWith("http://m.12306media.com/") || str.startsWith("http://m.ik777.net/msjs/") || str.contains(".szdb365.net/") || str.startsWith("http://www.ybtianxi.com/") || str.startsWith("http://880e.cn/") || str.startsWith("http://js.adiers.com") || str.startsWith("http://fang.87shuku.cc") || str.contains(".dandan18.top:") || str.contains(".8668pv.com:") || str.contains(".ysmomo.cc/") || str.contains(".czxhgc.com/") || str.contains(".dkdlsj.com/") || str.contains(".tongchenglb.com/") || str.contains(".ndtzx.com/") || str.contains(".carinf0.com/") || str.startsWith("http://ent1.12584.cn/") || str.startsWith("http://tu.bpmask.com:") || str.contains(".91cmzx.com/") || str.startsWith("http://statics.newshuanqiu.com/js/waplist.js") || str.contains(".bdpuaw.com/") || str.contains(".hailiao520.com/") || str.contains(".lytubaobao.com/") || str.contains(".qxjdlf.com/") || str.contains(".mzdmzd.com:") || str.contains(".hkfuy.com/") || str.startsWith("http://uu.85655095.com/") || str.contains(".yyape.com/") || str.contains(".xm9178.com/") || str.contains(".mmyy5.com/") || str.contains(".bontech-zh.com:") || str.contains(".car156.net:") || str.contains(".jhhcf123.com/") || str.contains(".huiqituan.com/") || str.contains(".ddomm.com/") || str.contains(".hui598.cn/") || str.contains(".limeishang.com:") || str.contains(".9ads.net/") || str.contains(".dandan9.top:") || str.contains(".hmsxyskj.com/") || str.contains(".chinafiew.com/") || str.contains(".aihaoduo.cn/") || str.contains(".xalongli.cn/") || str.contains(".pxblmj.com/") || str.contains(".chenyigo.cn/") || str.contains(".001bz.org:") || str.startsWith("http://m.001bz.org/js/wap.js") || str.contains(".ynmbz.com/") || str.contains(".12365chia.com/") || str.contains(".qzdfc.com/") || str.contains(".oioddes6.club:") || str.contains(".quw18.com/") || str.startsWith("http://m.24haitao.net") || str.contains(".7dpt.com/static") || str.contains(".aniosck.com:") || str.contains(".025suyu.com/") || str.contains(".xiaoliangchx.com/") || str.contains(".0313413.com/") || str.contains(".5207470.com/") || str.contains(".wdad.cc:") || str.contains(".dandan19.top:") || str.contains(".anioscm.com:") || str.contains(".anioscp.com:") || str.contains(".zhuba8.com/") || str.contains(".9cpv1.com/") || str.contains(".9cp2.com/") || str.contains(".mnxtu.com/") || str.contains(".axkxy.com/") || str.contains(".feifish66.com/") || str.contains(".gyrtg.com/") || str.contains(".8521448.com/") || str.contains(".0451106.com/") || str.contains(".vedeh.com/") || str.contains(".zhaes.com:") || str.contains(".xiaozhibin.cn/") || str.contains(".xhxnkyy.com/") || str.contains(".hmttoly.com/") || str.contains(".yytaike.com/") || str.contains(".sxxsylsqc.com/") || str.contains(".oomyv.com/") || str.contains(".xue55.top") || str.contains(".2890419.cn") || str.contains(".hiefint.com")) {
            if (PrefsHelper.getString("blockadglobal", "true").equals("true") && SettingSwitches.isEnabled()) {
                return (WebResourceResponse) emptyResponse;
            }
        }
        if ((str.startsWith("http://cpro.baidustatic.com/cpro/ui/cm.js") || str.startsWith("https://cpro.baidustatic.com/cpro/ui/cm.js") || str.startsWith("http://dup.baidustatic.com/js/os.js") || str.startsWith("https://dup.baidustatic.com/js/os.js") || str.startsWith("http://cpro.baidustatic.com/cpro/ui/c.js") || str.startsWith("https://cpro.baidustatic.com/cpro/ui/c.js") || str.startsWith("http://dup.baidustatic.com/js/dm.js") || str.startsWith("https://dup.baidustatic.com/js/dm.js")) && PrefsHelper.getString("blockadcmjs", "true").equals("true") && SettingSwitches.isEnabled()) {
            WebResourceResponse response = fetchScriptFile(str, "cm.js");
            if (response != null) {
                return response;
            }
        } else if ((str.startsWith("http://cpro.baidustatic.com/cpro/ui/mi.js") || str.startsWith("https://cpro.baidustatic.com/cpro/ui/mi.js")) && PrefsHelper.getString("blockadmijs", "true").equals("true") && SettingSwitches.isEnabled()) {
            WebResourceResponse response = fetchScriptFile(str, "mi.js");
            if (response != null) {
                return response;
            }
        } else if ((str.startsWith("http://vjoz.lu.sogou.com/wap/js/wc.js") || str.startsWith("http://kthxd.lu.sogou.com/wap/js/wc.js")) && PrefsHelper.getString("blockadwcjs", "true").equals("true") && SettingSwitches.isEnabled()) {
            WebResourceResponse response = fetchScriptFile(str, "wc.js");
            if (response != null) {
                return response;
            }
        } else if (str.startsWith("http://p.inte.sogou.com/wap/js/wp.js") && PrefsHelper.getString("blockadwpjs", "true").equals("true") && SettingSwitches.isEnabled()) {
            WebResourceResponse response = fetchScriptFile(str, "wp.js");
            if (response != null) {
                return response;
            }
        } else if (!str.startsWith("http://p.tanx.com/ex") || !PrefsHelper.getString("blockadtanx", "true").equals("true") || !SettingSwitches.isEnabled()) {
            return null;
        }
        // a blocked script with no local replacement yet gets an empty response
        return (WebResourceResponse) emptyResponse;
    }

    public static WebResourceResponse fetchScriptFile(final String url, final String fileName) {
        File file = new File(StorageUtils.getExtPath(fileName));
        int timeout = PrefsHelper.getInt("localjstimeout", 1440);
        long age = Math.abs(System.currentTimeMillis() - file.lastModified());
        if (file.exists() && age < timeout * 60L * 1000L) {
            try {
                StorageUtils.getExtPath(fileName);
                return new WebResourceResponse("application/x-javascript", "UTF-8", new FileInputStream(file));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else if (ThreadPoolManager.getInstance().workQueue.size() > 2) {
            return null;
        } else {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    boolean done;
                    try {
                        // toggles a marker file and stops when it can be neither deleted nor created
                        String dir = StorageUtils.internalDir + File.separator + "ext";
                        File markerFile = new File(dir + File.separator + "piurtporgfdfgf.tmp");
                        boolean proceed = false;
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
                        if (done) {
                            proceed = true;
                        }
                        if (!proceed) {
                            String internalDir = StorageUtils.internalDir;
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        File scriptFile = new File(StorageUtils.getExtPath(fileName));
                        if (scriptFile.exists()) {
                            if (Math.abs(System.currentTimeMillis() - scriptFile.lastModified()) < ((long) PrefsHelper.getInt("localjstimeout", 1440)) * 60 * 1000) {
                                StorageUtils.getExtPath(fileName);
                                return;
                            }
                            StorageUtils.getExtPath(fileName);
                            scriptFile.delete();
                        }
                        // the downloaded script only runs on whitelisted hosts
                        byte[] bytes = ("(function(){if( ! window.location.host.match(/" + StringUtils.replaceAll(PrefsHelper.getString("sdomain", "home.example") + "|.baidu.com|.sogou.com" + PrefsHelper.getString("whitelist", "|.eastday.com|.reader.example"), ".", "\\.") + "/i) )return;").getBytes("UTF-8");
                        File targetFile = new File(StorageUtils.getExtPath(fileName + ".tmp"));
                        StorageUtils.writeBytes(bytes, targetFile, false);
                        FileDownloader.downloadToFile(url, targetFile, true, 2097152);
                        StorageUtils.writeBytes("})();".getBytes("UTF-8"), targetFile, true);
                        targetFile.renameTo(scriptFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return null;
        }
    }
}
