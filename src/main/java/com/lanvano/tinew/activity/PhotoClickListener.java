/*
 * Opens the photo viewer activity for a question image, passing the URL or local path that
 * QuestionPagerAdapter chose; that value is an empty string when the placeholder was shown.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;
import android.view.View;

class PhotoClickListener implements View.OnClickListener
{
    final QuestionPagerAdapter adapter;
    final String url;

    PhotoClickListener(QuestionPagerAdapter adapter, String url)
    {
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(adapter.activity, photoview_activity.class);
        intent.putExtra("url", url);
        adapter.activity.startActivity(intent);
    }
}
