/*
 * Gives one lazily made, process-wide instance that moves work onto the main looper. makeToast
 * wraps Toast creation in post, so callers on any thread can show a message.
 */
package com.dornero.android.joint;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.s1.lib.internal.SessionConfigCenter;

/**
 * Runs the login flow's work on the main thread and shows its toasts.
 */
public final class JointManager
{
    private static JointManager instance;
    /**
     * Bound to the main looper when the instance is made, so every posted task runs on the UI
     * thread whichever thread called post.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private JointManager()
    {
    }

    public static synchronized JointManager getInstance()
    {
        // The method is synchronized, so two threads racing on first use still get the same
        // instance.
        if (instance == null)
            instance = new JointManager();
        return instance;
    }

    /**
     * Queues the task on the main looper, even when called from the main thread.
     */
    public final void post(Runnable task)
    {
        handler.post(task);
    }

    /**
     * Shows the text as a short toast, from the main thread, with the session's context.
     */
    public final void makeToast(final String text)
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(SessionConfigCenter.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
