/*
 * Adapts WrongNoteFragment.notes, a list of ScoreInfo summaries with one per subject, to list
 * rows. ScoreInfo fields are reused here: title is the subject name, and correct and wrong fill
 * the two plain count labels. blank is the highlighted collected count, and total is the subject
 * id that picks its colour.
 */
package com.lanvano.tinew.fragment;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvano.tinew.R;
import com.lanvano.tinew.model.ScoreInfo;
import com.lanvano.tinew.util.ContextUtils;

class WrongNoteAdapter extends BaseAdapter
{
    final WrongNoteFragment fragment;

    @Override
    public int getCount()
    {
        // A null list reads as empty, so the adapter can be set before notes load; getItem and
        // getView skip this check and rely on being asked only for positions below this count.
        return fragment.notes == null ? 0 : fragment.notes.size();
    }

    @Override
    public Object getItem(int position)
    {
        return fragment.notes.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Positions double as ids, and the click listener also indexes notes by position.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup)
    {
        ViewHolder viewholder;
        // A recycled row already carries its ViewHolder, so the four findViewById lookups run only
        // once per inflated row.
        if(view == null)
        {
            viewholder = new ViewHolder();
            view = ContextUtils.inflateView(R.layout.wrongnote_list_item);
            view.setTag(viewholder);
            viewholder.subjectNameText = (TextView)view.findViewById(R.id.tv_subjectName);
            viewholder.unsolvedCountText = (TextView)view.findViewById(R.id.tv_notDiscNum);
            viewholder.collectCountText = (TextView)view.findViewById(R.id.Wrong_Item_Collect_Num);
            viewholder.levelCountText = (TextView)view.findViewById(R.id.Wrong_Item_Level_Num);
        } else
        {
            viewholder = (ViewHolder)view.getTag();
        }
        ScoreInfo scoreinfo = (ScoreInfo)fragment.notes.get(position);
        viewholder.subjectNameText.setText(scoreinfo.getTitle());
        viewholder.unsolvedCountText.setText((new StringBuilder()).append("\u672A\u8BC6\u522B\u9898\u91CF ").append(scoreinfo.getCorrect()).toString());
        viewholder.levelCountText.setText((new StringBuilder()).append("\u6536\u85CF\u9898\u91CF ").append(scoreinfo.getWrong()).toString());
        int blankCount = scoreinfo.getBlank();
        ContextUtils.getResources();
        int subjectId = scoreinfo.getTotal();
        String collectHtml;
        // the highlight colour depends on the subject id
        switch(subjectId)
        {

        case 1:
        case 9:
            collectHtml = (new StringBuilder()).append("\u5171\u6536\u96C6 <font color='#ff4c46'><b>").append(blankCount).append("</b></font>").toString();
            break;

        // Example: subject id 14 with 7 blanks lands here and yields the fixed prefix followed by
        // <font color='#a2d200'><b>7</b></font>.
        case 2:
        case 10:
        case 14:
        case 17:
            collectHtml = (new StringBuilder()).append("\u5171\u6536\u96C6 <font color='#a2d200'><b>").append(blankCount).append("</b></font>").toString();
            break;

        case 3:
        case 11:
        case 18:
            collectHtml = (new StringBuilder()).append("\u5171\u6536\u96C6 <font color='#60e0db'><b>").append(blankCount).append("</b></font>").toString();
            break;

        case 4:
        case 15:
            collectHtml = (new StringBuilder()).append("\u5171\u6536\u96C6 <font color='#cd97eb'><b>").append(blankCount).append("</b></font>").toString();
            break;

        case 5:
        case 16:
            collectHtml = (new StringBuilder()).append("\u5171\u6536\u96C6 <font color='#ffc100'><b>").append(blankCount).append("</b></font>").toString();
            break;

        // Ids 6, 7, 8, 12, 13, 19 and above, and zero or negative ids, all take this colour.
        default:
            collectHtml = (new StringBuilder()).append("\u5171\u6536\u96C6 <font color='#22beef'><b>").append(blankCount).append("</b></font>").toString();
            break;

        }
        // Html.fromHtml turns the font and bold tags into styled text, so the count shows in bold
        // and in colour.
        viewholder.collectCountText.setText(Html.fromHtml(collectHtml));
        return view;
    }

    WrongNoteAdapter(WrongNoteFragment wrongnotefragment)
    {
        super();
        fragment = wrongnotefragment;
    }
}
