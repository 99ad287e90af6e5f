/*
 * Backs a ListView of TaskBean rows, reusing each inflated row through a ViewHolder stored as the
 * row's tag. Each bind writes the task's name, stores the task on the complete button and enables
 * that button from the task's flag. A tap on an enabled button reports the stored task to the
 * registered TaskClickListener.
 */
package com.lorvotra.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.TaskBean;

import java.util.List;

/**
 * 功能描述: 赚金币任务列表适配器
 */
public class TaskListAdapter extends BaseAdapter {


    private List<TaskBean> taskBeens;
    private Context context;
    private TaskClickListener listener;

    public TaskListAdapter(Context context, List<TaskBean> taskBeens) {
        this.context = context;
        this.taskBeens = taskBeens;
    }

    /**
     * Swapping in a new list redraws the rows; a null list is counted as empty by getCount.
     */
    public void setTaskBeens(List<TaskBean> taskBeens) {
        this.taskBeens = taskBeens;
        notifyDataSetChanged();
    }


    public void setTaskClickListener(TaskClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return taskBeens == null ? 0 : taskBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return taskBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.xx_core_coin_item_tasklist, null);
            viewHolder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            viewHolder.tvbt_complete = (TextView) convertView.findViewById(R.id.tvbt_complete);
            // Registering a listener makes ll_parent clickable, so taps on the row body are taken
            // by this empty handler.
            viewHolder.ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            viewHolder.tvbt_complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The task comes from the button's tag rather than a position, so this
                    // listener, set once per inflated row, reports whichever task the row was last
                    // bound to.
                    TaskBean item = (TaskBean) v.getTag();
                    if (listener != null) {
                        listener.onTaskClick(item);
                    }

                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TaskBean item = taskBeens.get(position);
        viewHolder.tv_name.setText(item.getName());
        viewHolder.tvbt_complete.setText(item.getName());
        viewHolder.tvbt_complete.setTag(item);
        // Disabled tasks get a button that is neither enabled nor clickable, so the click listener
        // does not fire for them.
        viewHolder.tvbt_complete.setEnabled(item.isEnabled());
        viewHolder.tvbt_complete.setClickable(item.isEnabled());


        return convertView;
    }

    public static class ViewHolder {
        private LinearLayout ll_parent;
        private TextView tv_name;
        private TextView tv_desc;
        private TextView tvbt_complete;
    }

    public interface TaskClickListener {
        void onTaskClick(TaskBean taskBean);
    }
}
