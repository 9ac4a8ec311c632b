package unnamed;

import com.talsaro.browser.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaro.browser.ui.MainActivity;

/**
 * Lists the SiteShortcutCatalog entries of a single category.
 */
public class SiteGridAdapter extends BaseAdapter { 
	public ItemClickListener itemClickListener = new ItemClickListener();
	public LayoutInflater inflater;
	public int category;
	
	public SiteGridAdapter(Context context,int category) {
		 inflater = LayoutInflater.from(context);
		 this.category=category;
	}
	public int getCount() {
		return SiteShortcutCatalog.sizeOf(category);
	}

	public Object getItem(int position) {
		return SiteShortcutCatalog.getEntry(category,position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent){
		
       if(null == convertView){
			// A view is inflated only when none is recycled. Everything below is rebound each
			// time, so a reused row never keeps its old entry.
			convertView = inflater.inflate(R.layout.common_url_item_fnc, null);
       }
	
		ViewGroup rootView = (ViewGroup) convertView.findViewById(R.id.common_item_layout);
		ImageView iconImageView = (ImageView)convertView.findViewById(R.id.common_img);
		TextView titleTextView = (TextView)convertView.findViewById(R.id.common_title);
		
		SiteShortcutCatalog.SiteEntry entry = SiteShortcutCatalog.getEntry(category, position);
		
		// The entry is carried on the tag so the shared listeners can read it back.
		rootView.setTag(entry);
		
		iconImageView.setImageResource(entry.iconId);
		titleTextView.setText(entry.title);
		
		rootView.setOnClickListener(itemClickListener);
		rootView.setOnLongClickListener(itemLongClickListener);
		
		return convertView;
	}
	
	public OnLongClickListener itemLongClickListener = new OnLongClickListener() {
		public boolean onLongClick(View v) {
			SiteShortcutCatalog.SiteEntry entry=(SiteShortcutCatalog.SiteEntry) v.getTag();
			String url=entry.url;
			// Placeholder URLs are resolved to real ones only when clicked.
			if("$DownloadUrl".equals(url)){
				url=SiteShortcutCatalog.buildProxyUrl();
			}else if("$CheckUpdateUrl".equals(url)){
				url=SiteShortcutCatalog.buildHomeUrl();
			}
			// currentIconId is set to the icon id before the dialog opens.
			BrowserState.currentIconId=entry.iconId;
			ImageLongClickListener.showLongPressDialog(999,url,entry.title, entry.iconName,-1);
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
	};
	
	public class ItemClickListener implements OnClickListener{
		public void onClick(final View v) {
			SiteShortcutCatalog.SiteEntry entry=(SiteShortcutCatalog.SiteEntry) v.getTag();
			String url=entry.url;
			String iconName=entry.iconName;
            MainActivity activity=BrowserState.mainActivity;
            
            // This runs before every branch, including the permission path.
            ConfigUpdater.release();
            
            if("$DownloadUrl".equals(url)){
				url=SiteShortcutCatalog.buildProxyUrl();
			}else if("$CheckUpdateUrl".equals(url)){
				url=SiteShortcutCatalog.buildHomeUrl();
			}else{
				// These two entries are loaded only after location permission is granted.
				if("icon58".equals(iconName) || "tianqi".equals(iconName)){
					
					final String target=url;

					PermissionHelper.requestPermissions(BrowserState.mainActivity, new PermissionHelper.Callback() {
			            public void onGranted() {
			            	BrowserState.mainActivity.loadUrl(target);
			            }
			        }, PermissionHelper.LOCATION_PERMISSIONS,
			        "\u9700\u8981\u5730\u7406\u4f4d\u7f6e\u6743\u9650\u624d\u80fd\u4f7f\u7528\u8be5\u529f\u80fd\uff01");
				
					// Returning here stops the URL being loaded before permission is granted.
					return;
				}
			}
            
			activity.loadUrl(url);
		}
    };
 
}
