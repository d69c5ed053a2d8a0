/*
 * Lists push messages kept in a local FinalDb table. Every resume reads all PushMessage rows on a
 * worker thread and posts them to the handler, which replaces the adapter contents on the main
 * thread. Swiping a row away removes it from the adapter and deletes its database row by message
 * id on a separate thread. db is opened in initView and used by both background tasks, so initView
 * has to run before onResume loads.
 */
package com.gz.inital.ui.person;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.gz.inital.R;
import com.gz.inital.adapter.MessageAdapter;
import com.gz.inital.model.beans.PushMessage;
import com.gz.inital.ui.template.BaseActivity;
import com.gz.inital.util.LogUtil;
import com.gz.inital.util.ViewInjector;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

public class MyMessageActivity extends BaseActivity implements OnItemMovedListener, OnDismissCallback{

    @ViewInject(id = R.id.lv_common) private DynamicListView listView;

    private MessageAdapter adapter;
    private FinalDb db;

    public MyMessageActivity() {
        super(R.layout.act_my_message);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        titleImage.setImageResource(R.drawable.act_my_message_title);
        rightView.setVisibility(View.VISIBLE);
        // Reflection failures are only printed, so setup continues with whatever fields were
        // bound.
        try {
            ViewInjector.initViews(this);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        adapter = new MessageAdapter(new ArrayList<PushMessage>(), this);

        // Opens the database named message_table, which the loader and the delete task share.
        db = FinalDb.create(this, "message_table");

        listView.setAdapter(adapter);
        listView.enableSwipeToDismiss(this);
        listView.setOnItemMovedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMessages("");
    }

    public void loadMessages(final String lastItemId)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();

                // Reads every stored message; the lastItemId argument plays no part in the query.
                List<PushMessage> pushMessageList = db.findAll(PushMessage.class);

                Message msg = Message.obtain();
                msg.what = MSG_LOAD_MESSAGES;
                msg.obj = pushMessageList;
                handler.sendMessage(msg);
                LogUtil.log(pushMessageList.size()+"");
            }
        }.start();
    }

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == MSG_LOAD_MESSAGES)
            {
                List<PushMessage> messages = (List<PushMessage>) msg.obj;
                // The full row set replaces the list each time, so repeated resumes don't
                // duplicate rows.
                adapter.clear();
                adapter.getItems().addAll(messages);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDismiss(ViewGroup list, int[] items) {

        LogUtil.log("dismiss");
        // Each dismissed position is removed from the adapter at once, and its database row is
        // deleted asynchronously by message id.
        for(int i : items)
        {
            PushMessage message = (PushMessage) (adapter.getItems().remove(i));
            deleteMessage(message.getMessageId());
        }
        adapter.notifyDataSetChanged();

    }

    public void deleteMessage(final int messageId)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                db.deleteById(PushMessage.class, messageId);
            }
        }.start();
    }

    @Override
    public void onItemMoved(int i, int i1) {

        // Drag moves are only logged; the new order is not stored, and the next load uses the
        // database order.
        LogUtil.log("i", i+"");
        LogUtil.log("i1", i1+"");

    }

    /**
     * Tags the load result so handleMessage can tell it apart from other messages.
     */
    private static final int MSG_LOAD_MESSAGES = 0x39A;
}
