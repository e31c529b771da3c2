/*
 * A ListView adapter that picks each row's layout by using the item's item_type as an index into
 * the layouts array. A recycled row is reused only when the layout id stored in its tag matches.
 * Each row's CommonViewHolder is kept on its root view under a second tag key. Subclasses fill
 * rows by overriding convert, and each mutator changes the shared list and calls
 * notifyDataSetChanged.
 */
package com.mivonor.BendiToutiao.rebuild.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivonor.BendiToutiao.R;

import java.util.List;

/**
 * 该类重新对ListView适配器进行封装
 * @param <T> 该类是继承于 TypeModel, 所以需要自己定义的model类，必须得继承于 TypeModel
 */
public abstract class XCommonAdapter<T extends TypeModel> extends BaseAdapter {
    protected List<T> lists;//列表数据
    protected int[] mItemLayoutResIds;
    protected Context mContext;

    //构造方法
    public XCommonAdapter(Context context,List<T> datas,int [] item_layout_resIds){
        mContext = context;
        lists = datas;
        mItemLayoutResIds = item_layout_resIds;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public T getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Integer type = lists.get(position).getItem_type();
        // ListView expects this from 0 to getViewTypeCount minus 1, and getView also uses it as an
        // array index.
        return (type != null)?type:0;
    }

    @Override
    public int getViewTypeCount() {
        // A null or empty array still reports one view type, because ListView needs at least one.
        if(mItemLayoutResIds == null || mItemLayoutResIds.length == 0){
            return 1;
        }
        return mItemLayoutResIds.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //得到当前的数据
        T t = lists.get(position);

        //得到当前的布局文件id
        int type = getItemViewType(position);
        // item_type 1 with layouts {A, B} selects B.
        int layout_id = mItemLayoutResIds[type];

        CommonViewHolder holder;

        //先判断是否使用了
        if(convertView == null){
            // A new row gets both tags so a later recycle can compare layouts and find its holder.
            holder = new CommonViewHolder(mContext,layout_id,position);

            //设置tag，以便于下次的时候再使用
            holder.setTag(R.id.tag_first,layout_id);
            holder.setTag(R.id.tag_second,holder);
        }else{
            //开始进行layout的检查
            int idTag = (int) convertView.getTag(R.id.tag_first);

            //不一样的时候重新创建
            if(idTag != layout_id){
                // A recycled row built for another layout is dropped and a new one is inflated.
                holder = new CommonViewHolder(mContext,layout_id,position);
                //设置tag，以便于下次的时候再使用
                holder.setTag(R.id.tag_first,layout_id);
                holder.setTag(R.id.tag_second,holder);
            }else{
                // The reused holder still has the old row's position, so it is updated.
                holder = (CommonViewHolder) convertView.getTag(R.id.tag_second);
                holder.setPosition(position);
            }
        }

        //回调操作
        convert(t,holder);
        // The holder's root is returned, which is not convertView when a new row was made.
        return holder.getConvertView();
    }

    //=================================进行数据的操作====================================

    /**
     * 一次性添加所有的数据
     * @param elem
     */
    public void addAll(List<T> elem){
        if(elem != null){
            // A null list is ignored; each mutator notifies exactly once.
            lists.addAll(elem);
            notifyDataSetChanged();
        }
    }

    public void add(T elem){
        if(elem != null){
            lists.add(elem);
            notifyDataSetChanged();
        }
    }

    public void remove(T elem){
        if(elem != null){
            // Removes the first equal element; the adapter is still notified when nothing matched.
            lists.remove(elem);
            notifyDataSetChanged();
        }
    }

    public void remove(int index){
        lists.remove(index);
        notifyDataSetChanged();
    }


    public void clear(){
        lists.clear();
        notifyDataSetChanged();
    }


    //==========================需要自己进行定义的地方=========================

    //由于写的是通用的所以需要在 继承 时进行定制
    public void convert(T t,CommonViewHolder holder){
        // Forwards to the IViewHolder form, so a subclass may override either one; by default
        // neither fills anything.
        convert(t,(IViewHolder) holder);
    }

    // Subclasses written against the IViewHolder interface (the older screens) override this form.
    public void convert(T t,IViewHolder holder){
    }
}
