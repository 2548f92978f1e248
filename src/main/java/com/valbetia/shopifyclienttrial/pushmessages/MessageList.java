package com.valbetia.shopifyclienttrial.pushmessages;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.valbetia.shopifyclienttrial.Constants;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.activity.MainActivity;
import com.valbetia.shopifyclienttrial.database.DBHelper;
import com.valbetia.shopifyclienttrial.database.DBUtility;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The stored push messages, oldest first with the newest at the bottom. Scrolling to the top of a
 * full list brings in older ones. The messages shown are marked read on the device, and one that
 * arrives while the screen is open is added to it.
 */
public class MessageList extends AppCompatActivity {

    private ListView messageListView;
    private SimpleCursorAdapter adapter;
    private int limit = Constants.MessageLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(4.0f);
        }
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.menu_messages));
        toolbar.setTitleTextAppearance(getApplicationContext(), R.style.headerstyle);
        toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        messageListView = (ListView) findViewById(R.id.messageList);
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null,
                new String[]{"DESCRIPTION", "DATETIME_SENT"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                // Message texts may hold HTML, as their notifications show them.
                ((TextView) view).setText(Html.fromHtml(cursor.getString(columnIndex)));
                return true;
            }
        });
        messageListView.setAdapter(adapter);
        messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A full list may have older messages above it: take the next increment and keep
                // the first message in view where it was.
                if (firstVisibleItem == 0 && visibleItemCount > 0 && totalItemCount == limit) {
                    limit += Constants.JobMessageListIncrement;
                    showMessages();
                    messageListView.setSelection(adapter.getCount() - totalItemCount);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(newMessageReceiver,
                new IntentFilter("newCommunityMessage"));
        showMessages();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newMessageReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adapter.changeCursor(null);
        super.onDestroy();
    }

    /**
     * Shows the newest messages, up to the limit, and marks those same messages read on the
     * device, then gives the launcher badge the count still unread.
     */
    private void showMessages() {
        adapter.changeCursor(DBUtility.QueryDBMessage(this, limit));
        ContentValues read = new ContentValues();
        read.put("READ_FLAG", 0);
        DBHelper.getInstance(this).getWritableDatabase().update("MESSAGES", read,
                "ID IN (SELECT ID FROM MESSAGES ORDER BY DATETIME_SENT DESC LIMIT ?)",
                new String[]{String.valueOf(limit)});
        ShortcutBadger.applyCount(getApplicationContext(), DBUtility.QueryDBGetNoOfUnreadMsg(this));
    }

    private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showMessages();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Opened from a notification, the screen may have no home screen under it.
        if ("Notification".equals(getIntent().getStringExtra(MainActivity.EXTRAS_FROM_CLASS_INTENT))) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
