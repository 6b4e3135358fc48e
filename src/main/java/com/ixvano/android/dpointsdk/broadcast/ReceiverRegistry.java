/*
 * Keeps an in-process table of broadcast receivers keyed by intent action and delivers intents
 * given to enqueueBroadcast on the main looper's thread, without going through the system.
 * Registering records the filter and adds the receiver to each action's list. Enqueueing snapshots
 * the matching receivers into a pending queue and posts message 1, and the handler drains that
 * queue. All three collections are guarded by locking on receiverFilters, and receivers are called
 * with that lock released.
 */
package com.ixvano.android.dpointsdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class ReceiverRegistry
{
    /**
     * Lets unregisterReceiver find which action lists to clean, and serves as the lock object for
     * every collection here.
     */
    private final WeakHashMap<BroadcastReceiver, IntentFilter> receiverFilters = new WeakHashMap<>();
    /**
     * A list is removed once it empties, so any list present here holds at least one receiver.
     */
    private final WeakHashMap<String, ArrayList<BroadcastReceiver>> actionReceivers = new WeakHashMap<>();
    /**
     * Each entry pairs an intent with the receivers matched at enqueue time.
     */
    private final ArrayList<PendingBroadcast> pendingBroadcasts = new ArrayList<>();
    private final Handler handler;

    private static class PendingBroadcast
    {
        final Intent intent;
        final ArrayList<BroadcastReceiver> receivers;

        PendingBroadcast(final Intent intent, final ArrayList<BroadcastReceiver> receivers)
        {
            this.intent = intent;
            this.receivers = receivers;
        }
    }

    ReceiverRegistry(final Context context)
    {
        super();
        // Bound to the main looper, so dispatch and every onReceive call run on the main thread
        // whichever thread enqueued.
        handler = new Handler(context.getMainLooper())
        {
            @Override
            public void handleMessage(final Message msg)
            {
                // Message 1 means pending broadcasts are waiting to be delivered on the main thread
                if (msg.what == 1)
                {
                    dispatchPendingBroadcasts();
                }
                else
                {
                    super.handleMessage(msg);
                }
            }
        };
    }

    /**
     * Loops until the queue is empty, so broadcasts enqueued during delivery go out in the same
     * pass. With no core context it returns and leaves the queue intact; the next enqueueBroadcast
     * posts a fresh message 1, which drains it.
     */
    private void dispatchPendingBroadcasts()
    {
        while (true)
        {
            final Context context = SdkCore.getInstance().getContext();
            if (context == null)
            {
                return;
            }
            final PendingBroadcast[] todo;
            int count;
            // The queue is copied and cleared under the lock and delivered outside it, so other
            // threads using the registry are not blocked while onReceive runs.
            synchronized (receiverFilters)
            {
                count = pendingBroadcasts.size();
                if (count <= 0)
                {
                    return;
                }
                todo = new PendingBroadcast[count];
                pendingBroadcasts.toArray(todo);
                pendingBroadcasts.clear();
            }
            for (count = 0; count < todo.length; count++)
            {
                final PendingBroadcast pb = todo[count];
                for (final BroadcastReceiver receiver : pb.receivers)
                {
                    receiver.onReceive(context, pb.intent);
                }
            }
        }
    }

    /**
     * Does not touch pendingBroadcasts, so intents already queued still reach the receivers
     * captured for them.
     */
    void clearAll()
    {
        synchronized (receiverFilters)
        {
            receiverFilters.clear();
            actionReceivers.clear();
        }
    }

    public void unregisterReceiver(final BroadcastReceiver receiver)
    {
        synchronized (receiverFilters)
        {
            final IntentFilter oldFilter = receiverFilters.remove(receiver);
            if (oldFilter == null)
            {
                return;
            }
            for (int i = 0; i < oldFilter.countActions(); i++)
            {
                final String action = oldFilter.getAction(i);
                final ArrayList<BroadcastReceiver> receivers = actionReceivers.get(action);
                if (receivers != null)
                {
                    // Compares by identity and steps j back after a removal so the shifted next
                    // element is checked; e.g. [A, A, B] with A removed ends as [B].
                    for (int j = 0; j < receivers.size(); j++)
                    {
                        if (receivers.get(j) == receiver)
                        {
                            receivers.remove(j);
                            j--;
                        }
                    }
                    if (receivers.size() <= 0)
                    {
                        actionReceivers.remove(action);
                    }
                }
            }
        }
    }

    public void registerReceiver(final BroadcastReceiver receiver, final IntentFilter filter)
    {
        synchronized (receiverFilters)
        {
            receiverFilters.put(receiver, filter);
            for (int i = 0; i < filter.countActions(); i++)
            {
                final String action = filter.getAction(i);
                ArrayList<BroadcastReceiver> receivers = actionReceivers.get(action);
                if (receivers == null)
                {
                    receivers = new ArrayList<>(1);
                    actionReceivers.put(action, receivers);
                }
                receivers.add(receiver);
            }
        }
    }

    public void enqueueBroadcast(final Intent intent)
    {
        synchronized (receiverFilters)
        {
            // Matching uses only the intent's action; categories, data and type in the filters are
            // never consulted, and an intent whose action has no list is dropped.
            final ArrayList<BroadcastReceiver> receivers = actionReceivers.get(intent.getAction());
            if ((receivers != null) && (!receivers.isEmpty()))
            {
                ArrayList<BroadcastReceiver> copy = null;
                // The copy fixes the recipients now: a receiver unregistered before dispatch still
                // gets this intent, and one registered later does not.
                for (final BroadcastReceiver receiver : receivers)
                {
                    if (copy == null)
                    {
                        copy = new ArrayList<>();
                    }
                    copy.add(receiver);
                }
                pendingBroadcasts.add(new PendingBroadcast(intent, copy));
                // At most one dispatch message waits at a time; several enqueues before it runs
                // are delivered by one drain.
                if (!handler.hasMessages(1))
                {
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }
}
