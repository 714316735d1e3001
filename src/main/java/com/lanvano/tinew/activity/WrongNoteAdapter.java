/*
 * List adapter over the detail screen's wrongNotes. Each row shows a thumbnail, a remark or date
 * line, a hot-count line and a star toggle. The thumbnail source is chosen per row: a local JPEG
 * or cloud WebP file, a remote URL that is then cached locally, or a placeholder. Measured heights
 * are kept in each item's index so that recycled rows keep a stable size.
 */
package com.lanvano.tinew.activity;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lanvano.tinew.R;
import com.lanvano.tinew.model.TaskInfo;
import com.lanvano.tinew.util.AppInfo;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.FileUtils;
import com.lanvano.tinew.util.StoragePaths;

class WrongNoteAdapter extends BaseAdapter
{
    final WrongNoteDetail detail;

    WrongNoteAdapter(WrongNoteDetail detail)
    {
        this.detail = detail;
    }

    @Override
    public int getCount()
    {
        return detail.wrongNotes.size();
    }

    @Override
    public Object getItem(int position)
    {
        return detail.wrongNotes.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TimuItemHolder holder;

        // View-holder reuse: a new row stores its holder in its tag, and a recycled row reads the
        // holder back.
        if (convertView == null)
        {
            convertView = ContextUtils.inflateView(R.layout.wrongnote_detial_item);
            holder = new TimuItemHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (TimuItemHolder) convertView.getTag();
        }

        TaskInfo item = detail.wrongNotes.get(position);

        // Set cached view height if known
        if (item.index > 0)
        {
            holder.thumbImg.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, item.index));
        }

        String localFilePath = StoragePaths.appDirectory + "/" + item.getTitle() + ".jpeg";
        String cloudImagePath = StoragePaths.appDirectory + "/CollectTiMu/" + item.getSubject() + ".webp";

        // The WebP file counts only when online, and then it wins over the JPEG. Offline with both
        // files present, the JPEG is shown.
        if (FileUtils.fileExists(localFilePath)
                || (FileUtils.fileExists(cloudImagePath) && AppInfo.isNetworkConnected()))
        {
            String displayPath = localFilePath;
            if (FileUtils.fileExists(cloudImagePath) && AppInfo.isNetworkConnected())
            {
                displayPath = cloudImagePath;
            }
            detail.cacheHelper.a(holder.thumbImg, displayPath, new ListImageLoadListener(this, item, holder));
        }
        else if (AppInfo.isNetworkConnected() && item.getAnswer().length() > 0)
        {
            String remoteUrl = "http://files.app.example/images/TiMuImage"
                    + item.getAnswer() + item.getTitle() + ".jpeg";
            detail.cacheHelper.a(holder.thumbImg, remoteUrl, new CachingImageLoadListener(this, item, holder, localFilePath));
        }
        else
        {
            holder.thumbImg.setImageResource(R.mipmap.noloadimg);
            // The placeholder gets a fixed height of 96 pixels.
            item.index = 96;
            holder.thumbImg.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, item.index));
        }

        // When rightCount is 1 (a starred note), the row shows its remark; otherwise it shows
        // imageUrl.
        if (item.getRightCount() == 1)
        {
            holder.dateText.setText(item.getRemark());
        }
        else
        {
            holder.dateText.setText(item.getImageUrl());
        }

        // When wrongCount is 1, the level appears inside highlighted HTML text; any other value
        // shows fixed text. WrongNoteReceiver sets wrongCount to 1.
        if (item.getWrongCount() == 1)
        {
            holder.hotText.setText(Html.fromHtml("有 <font color='#ee524f'><big>"
                    + item.getLevel() + "</big></font> 人拍过本题"));
        }
        else
        {
            holder.hotText.setText("未识别");
        }

        if (item.getRightCount() == 1)
        {
            holder.markImg.setImageResource(R.mipmap.icon_star_select);
        }
        else
        {
            holder.markImg.setImageResource(R.mipmap.icon_star);
        }

        // The tag is rebound on every bind, so a recycled star acts on the current row's item.
        holder.markImg.setTag(item);
        holder.markImg.setOnClickListener(new StarClickListener(this));

        return convertView;
    }
}
