/*
 * Wrong-note tab page that lists summaries per subject. onShow installs a fresh title bar and
 * updates the days-of-use counter. If the user's status is 0 and the network is up, it downloads
 * notes through DownloadCallback, which calls loadNotes when it finishes; otherwise it calls
 * loadNotes at once. loadNotes runs LoadNotesTask on the primary executor, and that task posts
 * UpdateCountTask to the UI thread, which sets notes and wrongNumbersText and calls refreshList.
 * notes is shared with WrongNoteAdapter and WrongNoteItemClickListener, which index it by
 * position.
 */
package com.lanvano.tinew.fragment;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvano.tinew.R;
import com.lanvano.tinew.database.dao.UserDao;
import com.lanvano.tinew.executor.ExecutorManager;
import com.lanvano.tinew.model.UserInfo;
import com.lanvano.tinew.util.AppInfo;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.PrefsUtils;
import com.lanvano.tinew.util.StoragePaths;
import com.lanvano.tinew.view.TitleBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WrongNoteFragment extends TabPage {

    public WrongNoteFragment(BaseFragment basefragment) {
        super(basefragment);
    }

    // stored as "yyyy-MM-dd|days", counted up once per new day of use
    private void showUseDays(int userId)
    {
        // Dates use the default time zone, and only days on which this runs are counted, so the
        // value is the number of distinct days of use, not a span of time.
        String today = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date(System.currentTimeMillis()));
        String days = "1";
        try
        {
            // The key is the user id followed by -USE-DAY, so each account keeps its own counter,
            // including user id 0 when userConfig is null.
            String stored = PrefsUtils.getString((new StringBuilder()).append(userId).append("").append("-USE-DAY").toString(), "");
            if(stored.equals(""))
                PrefsUtils.putString((new StringBuilder()).append(userId).append("").append("-USE-DAY").toString(), (new StringBuilder()).append(today).append("|").append("1").toString());
            else
            if(stored.split("\\|")[0].equals(today))
                days = stored.split("\\|")[1];
            else
            {
                // Example: an earlier date with 4 after the bar gives 5, which is saved with
                // today's date; a second call on the same day then reads back 5 unchanged.
                days = (new StringBuilder()).append("").append(1 + Integer.parseInt(stored.split("\\|")[1])).toString();
                PrefsUtils.putString((new StringBuilder()).append(userId).append("").append("-USE-DAY").toString(), (new StringBuilder()).append(today).append("|").append(days).toString());
            }
        }
        catch(Exception exception)
        {
        }
        // If the stored value has no bar or a non-numeric count, the exception is swallowed and
        // days keeps its initial 1.
        useDaysText.setText((new StringBuilder()).append("\u7D2F\u8BA1\u4F7F\u7528").append(days).append("\u5929").toString());
    }

    private void downloadData(int userId)
    {
        ProgressDialog progressdialog = new ProgressDialog(parent.activity);
        progressdialog.setTitle("\u6B63\u5728\u540C\u6B65\u9519\u9898\u672C\u6570\u636E,\u8BF7\u7A0D\u5019...");
        progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the dialog stays up until DownloadCallback dismisses it, which each
        // of its paths does.
        progressdialog.setCancelable(false);
        progressdialog.show();
        StringBuilder stringbuilder = (new StringBuilder()).append("http://www.app-service.example/Handler.ashx?opta=downloaddata&userId=");
        String url = stringbuilder.append(String.valueOf(userId)).toString();
        parent.mainActivity.httpRequester.a(com.b.a.d.b.d.GET, url, new DownloadCallback(this, progressdialog, userId));
    }

    final void refreshList()
    {
        // A new adapter on every call redraws the list from the current notes.
        listView.setAdapter(new WrongNoteAdapter(this));
        loadingLayout.setVisibility(LinearLayout.GONE);
        // Both layouts are hidden first, then the empty-state layout is shown again for a null or
        // empty list, while the list view itself stays visible.
        noNoteLayout.setVisibility(LinearLayout.GONE);
        listView.setVisibility(ListView.VISIBLE);
        if(notes == null || notes.size() == 0)
            noNoteLayout.setVisibility(LinearLayout.VISIBLE);
        listView.setOnItemClickListener(new WrongNoteItemClickListener(this));
    }

    @Override
    protected View createView()
    {
        View view = ContextUtils.inflateView(R.layout.fragment_wrongnote);
        headLayout = (FrameLayout)view.findViewById(R.id.fl_head);
        wrongNumbersText = (TextView)view.findViewById(R.id.Wrong_Numbers);
        loadingLayout = (LinearLayout)view.findViewById(R.id.ll_loading);
        listView = (ListView)view.findViewById(R.id.lv_subwronglist);
        useDaysText = (TextView)view.findViewById(R.id.tv_useDays);
        noNoteLayout = (LinearLayout)view.findViewById(R.id.ll_noerrorTM);
        return view;
    }

    public void loadNotes()
    {
        int userId;
        if(StoragePaths.userConfig != null)
            userId = StoragePaths.userConfig.getUserId();
        else
            userId = 0;
        // Returns at once; the list changes only when UpdateCountTask later runs on the UI thread.
        ExecutorManager.getInstance().getPrimaryExecutor().execute(new LoadNotesTask(this, userId));
    }

    @Override
    public void onShow()
    {
        TitleBar titlebar = new WrongNoteTitleBar(this);
        int userId;
        if(StoragePaths.userConfig != null)
            userId = StoragePaths.userConfig.getUserId();
        else
            userId = 0;
        titlebar.setTitle("\u9519\u9898\u672C");
        titlebar.setViewVisibility(R.id.btn_rightImage, View.GONE);
        titlebar.setViewVisibility(R.id.Button_Previous, View.GONE);
        // Replaces the title bar of an earlier show.
        headLayout.removeAllViews();
        headLayout.addView(titlebar.getView());
        showUseDays(userId);
        if(StoragePaths.userConfig != null) {
            UserInfo userinfo = UserDao.getInstance().getUserById(StoragePaths.userConfig.getUserId());
            // status 0: notes not yet downloaded from the server
            if(userinfo.getStatus() == 0)
            if(AppInfo.isNetworkConnected())
                downloadData(userinfo.getUserId());
            else
                loadNotes();
            else
                loadNotes();
        }
        else
            loadNotes();
    }

    private FrameLayout headLayout;
    private LinearLayout loadingLayout;
    private LinearLayout noNoteLayout;
    private ListView listView;
    private TextView useDaysText;
    /**
     * Written by UpdateCountTask on the UI thread and read by the adapter and the click listener,
     * so it is package-visible.
     */
    List notes;
    /**
     * Shows the summed blank count set by UpdateCountTask.
     */
    TextView wrongNumbersText;


}
