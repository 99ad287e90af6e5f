/*
 * Shows a grid of named image tiles, one per ActivitiesBean fetched from the API in the
 * component's config, and opens a content list for the tapped tile. The list and its ColumnAdapter
 * are created once in initData. getColumnsList runs when a config is set or refresh is called; it
 * refills that same list in place and shows the component, or hides it on an empty answer or an
 * error. onItemClick reads the tapped bean from the same list and passes its id and name on,
 * tagged as a column.
 */
package com.lorvotra.core.component;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenbefen.utils.image.ImageUtil;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.xxvolleylibrary.VolleyError;
import com.zenbefen.xxvolleylibrary.toolbox.ImageLoader;
import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.ActivitiesBean;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.ContentsRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.widget.FixedHeightGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentColumn extends ComponentBase implements AdapterView.OnItemClickListener {
    private ColumnAdapter adapter;
    private List<ActivitiesBean> columnBeans;
    private FixedHeightGridView gridView;

    private ContentsRestEngine contentsRestEngine;


    public ComponentColumn(Context context) {
        super(context);
    }


    @Override
    public void refresh() {
        getColumnsList();
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setRootViewRes() {
        return R.layout.xx_core_component_column;
    }

    @Override
    protected void initView() {
        gridView = (FixedHeightGridView) rootView.findViewById(R.id.gv_column);
        contentsRestEngine = new ContentsRest();


    }

    @Override
    protected void initData() {
        // Starts hidden, so nothing shows until getColumnsList returns at least one entry.
        setAllChildGone();
        columnBeans = new ArrayList<ActivitiesBean>();
        // The adapter keeps this list object, so the later clear and addAll calls on columnBeans
        // are what it displays.
        adapter = new ColumnAdapter(mContext, columnBeans);
        gridView.setAdapter(adapter);

    }

    @Override
    protected void initListener() {
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    /**
     * Renders each bean as a fixed-height row with its name and an image that loads
     * asynchronously. The image is requested at screen width by the same height used for the row.
     */
    public static class ColumnAdapter extends BaseAdapter {
        private List<ActivitiesBean> colunmBeans;
        private Context context;
        private int imageHeight;
        private int imageWidth;

        public ColumnAdapter(Context context, List<ActivitiesBean> colunmBeans) {
            this.context = context;
            this.colunmBeans = colunmBeans;
            // Requested bitmap size is the full screen width by UIManager.dpToPx(105), the same
            // value getView uses for the row height.
            imageHeight = UIManager.dpToPx(105);
            imageWidth = UIManager.getScreenWidth();

        }

        public void setColumnBeans(List<ActivitiesBean> colunmBeans) {
            this.colunmBeans = colunmBeans;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return colunmBeans == null ? 0 : colunmBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                int overHeight = UIManager.dpToPx(105);
                // Every row gets this fixed height, whatever size the item layout declares.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, overHeight);
                view = LayoutInflater.from(context).inflate(R.layout.xx_core_component_column_item, null);
                view.setLayoutParams(params);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            ActivitiesBean bean = colunmBeans.get(i);
            // The name is framed with dashes: a name of News shows as "- News -".
            holder.tv_name.setText("- " + bean.getName() + " -");
            // A final copy of the holder, so the image callback can reach this row's ImageView.
            final ViewHolder imageHolder = holder;
            ImageUtil.get(context).getImageBitmap(bean.getImage(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                    imageHolder.iv_image.setImageBitmap(imageContainer.getBitmap());
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A failed load only logs, and the ImageView keeps whatever bitmap it already
                    // had.
                    DeBugLog.i("loading column image fail!");
                }
            }, imageWidth, imageHeight);
            return view;
        }

        class ViewHolder {
            TextView tv_name;
            ImageView iv_image;
        }
    }


    @Override
    public void setComponentConfig(ConfigComponent configComponent) {
        super.setComponentConfig(configComponent);
        getColumnsList();

    }

    private void getColumnsList() {
        if (mConfigComponent != null) {
            String api = mConfigComponent.getApi();
            // An empty API string skips the request and leaves the component as it was.
            if (!TextUtils.isEmpty(api)) {
                contentsRestEngine.getColumnsList(api, new ArrayRCB<ActivitiesBean>() {

                    @Override
                    public void onSuccess(ArrayList<ActivitiesBean> t) {
                        // mContext must be an Activity; results that arrive after it starts
                        // finishing are ignored.
                        if (!((Activity) mContext).isFinishing()) {
                            if (t != null && t.size() > 0) {
                                setAllChildVisibility();
                                columnBeans.clear();
                                columnBeans.addAll(t);
                                adapter.notifyDataSetChanged();
                                setAllChildVisibility();
                            } else {
                                setAllChildGone();
                            }
                        }
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        if (!((Activity) mContext).isFinishing()) {
                            setAllChildGone();
                            // Errors only hide the component and log the code; no toast is shown
                            // here.
                            DeBugLog.e(netCode.toString());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes columnBeans directly, because the adapter displays that same list.
        ActivitiesBean bean = columnBeans.get(i);
        Map<String, String> map = new HashMap<String, String>();
        map.put("contentlist_id", bean.getId());
        // The type is always "column" here, so the content list screen receives this bean's id and
        // name under that type.
        map.put("contentlist_type", "column");
        map.put("contentlist_title", bean.getName());
        XingXiuController.goToContentList(mContext, map);
    }
}
