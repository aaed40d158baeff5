/*
 * Binds notices to list rows and reuses each row's view holder, which is stored under a
 * resource-id tag. setData swaps in a new list and redraws. getCount treats a missing list as
 * empty. getView fills in the title, the formatted publish date and a plain-text form of the
 * content.
 */
package com.elverio.ib.index;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elverio.ib.R;
import com.elverio.ib.entity.Notice;

import java.util.List;

/**
 * 公告列表的行：标题、发布日期和内容摘要
 */
public class NoticeAdapter extends BaseAdapter {

    private List<Notice> listNotice;
    private Context context;

    public NoticeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list as given and redraws. A null list shows no rows.
     */
    public void setData(List<Notice> listNotice) {
        this.listNotice = listNotice;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listNotice == null ? 0 : listNotice.size();
    }

    @Override
    public Object getItem(int position) {
        return listNotice.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent, the inflater drops the layout_* attributes on the row's root;
            // the list view sizes the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.notice_item, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            // Stored under a keyed tag, not the plain tag. It is read back below with the same
            // key, so the two keys must match.
            convertView.setTag(R.string.view_hoder, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.string.view_hoder);
        }
        // The list view asks only for positions below getCount, so listNotice is non-null here.
        Notice notice = listNotice.get(position);
        viewHolder.tvTitle.setText(notice.getTitle());
        viewHolder.tvTime.setText(notice.strPublishDate());
        // The content is html; the row shows its text only.
        viewHolder.tvContent.setText(Html.fromHtml(notice.getContent()).toString());
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvContent;
    }
}
