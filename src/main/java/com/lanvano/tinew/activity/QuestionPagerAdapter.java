/*
 * Pager adapter over the activity's questions list that builds one page per question. When a
 * question's subject value is non-empty and the device is online, the page shows a web view that
 * loads a bundled HTML page with a JavaScript bridge. Otherwise it shows a plain image from the
 * local file, from a remote URL, or a placeholder. notifyDataSetChanged arms a counter so that
 * getItemPosition reports POSITION_NONE for existing pages, which makes the pager rebuild them.
 */
package com.lanvano.tinew.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvano.tinew.JsBridge;
import com.lanvano.tinew.R;
import com.lanvano.tinew.model.TaskInfo;
import com.lanvano.tinew.util.AppInfo;
import com.lanvano.tinew.util.FileUtils;
import com.lanvano.tinew.util.StoragePaths;
import com.lanvano.tinew.view.CaptureWebView;

class QuestionPagerAdapter extends PagerAdapter
{
    final SwitchableTiMu_Activity activity;
    /**
     * Number of upcoming getItemPosition calls that should answer POSITION_NONE; it is reset to
     * the page count on each notifyDataSetChanged.
     */
    private int pendingRefreshes = 0;

    public QuestionPagerAdapter(SwitchableTiMu_Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        return activity.questions.size();
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Each call consumes one: with 3 pages, the next 3 queries return POSITION_NONE and later
        // ones fall back to the default POSITION_UNCHANGED.
        if (pendingRefreshes > 0)
        {
            pendingRefreshes = pendingRefreshes - 1;
            return POSITION_NONE; // force recreation
        }
        else
        {
            return super.getItemPosition(object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        TaskInfo item = activity.questions.get(position);
        View pageView = View.inflate(activity, R.layout.viewpage_item, null);
        CaptureWebView web = (CaptureWebView) pageView.findViewById(R.id.wv_web);
        ImageView imageView = (ImageView) pageView.findViewById(R.id.iv_tmImg);
        ImageView btn_reDisc = (ImageView) pageView.findViewById(R.id.btn_reDisc);
        ImageView btn_Rock = (ImageView) pageView.findViewById(R.id.btn_Rock);

        String subject = item.getSubject();

        // Decide whether to use WebView or fall back to plain image
        if (subject.length() > 0 && AppInfo.isNetworkConnected())
        {
            web.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            btn_reDisc.setVisibility(View.GONE);
            btn_Rock.setVisibility(View.VISIBLE);

            web.setTmid(item.getSubject());
            web.loadUrl("file:///android_asset/timu.html?tmid="
                    + item.getSubject() + "&isjp=1&r=" + Math.random());
            web.getSettings().setJavaScriptEnabled(true);
            // Page scripts reach JsBridge under the name TINIUJS.
            web.addJavascriptInterface(new JsBridge(web, activity), "TINIUJS");

            if (!btn_Rock.hasOnClickListeners())
            {
                btn_Rock.setOnClickListener(new RockClickListener(this, item));
            }
        }
        else
        {
            web.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
            btn_reDisc.setVisibility(View.VISIBLE);
            btn_Rock.setVisibility(View.GONE);

            // This is the same <appDirectory>/<title>.jpeg path that WrongNoteAdapter caches
            // remote thumbnails to.
            String localPath = StoragePaths.appDirectory + "/" + item.getTitle() + ".jpeg";
            String remoteUrl;

            // A local file comes first. With no file, being offline or having an empty answer
            // shows the placeholder with an empty URL; otherwise the remote URL is built from the
            // answer and title.
            if (FileUtils.fileExists(localPath))
            {
                remoteUrl = localPath;
                activity.cacheHelper.a(imageView, localPath);
            }
            else if (!AppInfo.isNetworkConnected() || item.getAnswer().length() <= 0)
            {
                imageView.setImageResource(R.mipmap.noloadimg);
                remoteUrl = "";
            }
            else
            {
                remoteUrl = "http://files.app.example/images/TiMuImage"
                        + item.getAnswer() + item.getTitle() + ".jpeg";
                activity.cacheHelper.a(imageView, remoteUrl);
            }

            // The viewer gets whichever source was chosen above.
            imageView.setOnClickListener(new PhotoClickListener(this, remoteUrl));
            btn_reDisc.setOnClickListener(new SearchClickListener(this, item));
        }

        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // The counter is set before the superclass call because that call queries getItemPosition
        // for each page.
        pendingRefreshes = getCount();
        super.notifyDataSetChanged();
    }
}
