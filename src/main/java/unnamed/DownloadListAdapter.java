/*
 * Backs a list of downloads, drawing each DownloadTask as a row with its name, status, progress, a
 * file-type badge and two buttons. getView reuses or inflates a row, tags it with the task URL,
 * records it on the task's DownloadManager holder and fills it in bindView. The action button
 * pauses or resumes the task through DownloadManager. The open button either deletes an APK task
 * or hands the task to the static handler.
 */
package unnamed;

import com.talsaro.browser.R;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class DownloadListAdapter extends BaseAdapter {
    /**
     * Static and shared by every adapter. It receives what 2 after an APK task is deleted and what
     * 3 with the task in obj for other types; nothing is sent while it is null.
     */
    public static Handler handler;
    public int itemLayoutId = 2131230728;
    public LayoutInflater inflater;
    public List<DownloadTask> items;
    public View.OnClickListener actionClickListener;

    public DownloadListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        // Holds the manager's list itself, so getCount and getItem read its current contents.
        this.items = DownloadManager.taskList;

        // The open button's tag is the DownloadTask set in bindView.
        this.openClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadTask task = (DownloadTask) view.getTag();
                FileType type = FileDownloader.resolveFileType(task);
                if (type == FileType.APK) {
                    DownloadManager.deleteTask(task.url, true);
                    if(handler != null){
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    if(handler != null) {
                        Message msg= Message.obtain();
                        msg.what = 3;
                        msg.obj = task;
                        handler.sendMessage(msg);
                    }
                }
            }
        };

        this.actionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action button's tag is the task URL. The task is looked up again so the
                // click acts on the manager's current holder, and a missing holder or task is
                // ignored.
                String url = (String) view.getTag();
                DownloadManager.TaskHolder holder = DownloadManager.findTask(url);
                if (holder == null) {
                    return;
                }
                DownloadTask task = holder.task;
                if (task == null) {
                    return;
                }

                switch(task.state) {
                    // Tasks stopped by an error or by the user are set to WAITING and queued
                    // again; running or waiting ones are stopped as if by the user. Finished and
                    // deleted tasks are left alone.
                    case STOP_ERROR:
                    case STOP_USER:
                        DownloadManager.setStatus(task, TaskStatus.WAITING);
                        DownloadManager.queue.offer(task);
                        break;
                    case RUN:
                    case WAITING:
                        DownloadManager.setStatus(task, TaskStatus.STOP_USER);
                        break;
                    case DELETED:
                    case SUCC:
                    default:
                        break;
                }
            }
        };
    }

    public View.OnClickListener openClickListener;

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int index) {
        return this.items.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id.
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        DownloadTask task = this.items.get(index);
        DownloadManager.TaskHolder holder = DownloadManager.findTask(task.url);
        View curView = view;
        // Rows are recycled; a new one is inflated from itemLayoutId only when the view is null.
        if (curView == null) {
            curView = this.inflater.inflate(this.itemLayoutId, null);
        }
        curView.setTag(task.url);
        // The holder found by URL must exist; its view is pointed at this row, replacing any row
        // it held before.
        holder.view = curView;
        bindView(curView, task);
        return curView;
    }

    public void bindView(View item, DownloadTask task) {
        TextView name = (TextView) item.findViewById(R.id.TextView01);
        name.setText(task.getDisplayName());

        TextView status = (TextView) item.findViewById(R.id.TextStatus);
        switch(task.state) {
            case WAITING:
                status.setText("排队中...");
                break;
            case RUN:
                status.setText("下载中...");
                break;
            case STOP_USER:
                status.setText("下载暂停");
                break;
            case STOP_ERROR:
                status.setText("下载失败");
                break;
            case SUCC:
                status.setText("下载完成");
                break;
            case DELETED:
                status.setText("已删除");
                break;
            default:
                status.setText("未知状态");
                break;
        }

        // Tasks stopped by an error or by the user get red status text; every other state gets
        // blue.
        int color = Color.BLUE;
        switch(task.state) {
            case STOP_ERROR:
            case STOP_USER:
                color = Color.RED;
                break;
        }

        status.setTextColor(color);

        TextView progress = (TextView) item.findViewById(R.id.TextProgress);
        // Shows downloaded and total size, both through formatSize, after two spaces.
        String progressText = new StringBuilder( "  ")
                .append(DownloadManager.formatSize(task.downloadedBytes))
                .append(" / ")
                .append(DownloadManager.formatSize(task.contentLength))
                .toString();
        progress.setText( progressText);

        //文件类型处理
        TextView typeView = (TextView) item.findViewById(R.id.TextType);
        int bgRes = 2131034118;
        FileType type = FileDownloader.resolveFileType(task);
        // Pictures and APKs get a label and their own background; other types get an empty label
        // on the default background.
        if (type == FileType.PIC) {
            typeView.setText("图");
            bgRes = 2131034124;
        } else if(type == FileType.APK) {
            typeView.setText("APP");
            bgRes = 2131034119;
        } else {
            typeView.setText("");
        }
        typeView.setBackgroundResource(bgRes);

        Button actionButton = (Button) item.findViewById(R.id.Button02);
        actionButton.setTag(task.url);
        actionButton.setOnClickListener(this.actionClickListener);
        // INVISIBLE still keeps the button's space. The default case changes neither text nor
        // visibility, so a recycled row keeps the button state of the task it showed before.
        switch(task.state) {
            case STOP_ERROR:
            case STOP_USER:
                actionButton.setText("重试");
                actionButton.setVisibility(View.VISIBLE);
                break;
            case RUN:
            case WAITING:
                actionButton.setText("暂停");
                actionButton.setVisibility(View.VISIBLE);
                break;
            case SUCC:
            case DELETED:
                actionButton.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

        Button openButton = (Button) item.findViewById(R.id.Button01);
        // The open button carries the task object, while the action button and the row carry the
        // URL.
        openButton.setTag(task);
        openButton.setOnClickListener(this.openClickListener);

    }

}
