/*
 * Runs an Executable in a one-off AsyncTask and reports the outcome only through the optional
 * Callback: a returned value goes out with true, and a thrown exception or a failure text goes out
 * with false.
 */
package com.lanriren.band.common.thread;

public class ThreadHelper {
    /**
     * Query线程池中执行任务 
     */
    public static AsyncTask<Void, Object, Object> executeInQThreadPool(final Executable<?> executable, final Callback<?> listener) {
        Object tag = listener != null ? listener.getTag() : null;
        AsyncTask<Void, Object, Object> queryTask = new AsyncTask<Void, Object, Object>(tag) {
            @Override
            protected Object doInBackground(Void... params) {
                Object result = null;
                try {
                    result = executable.execute();
                } catch (Exception e) {
                    // The exception itself becomes the result, so the check below sends it down
                    // the failure path.
                    result = e;
                    e.printStackTrace();
                }

                if (listener != null) {
                    if (result != null && result instanceof Exception) {
                        listener.notify(result, false);
                    } else {
                        // If the success notification throws, the listener gets one more call with
                        // the failure text and false.
                        try {
                            listener.notify(result, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.notify("操作失败", false);
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };
        try {
            // Starting the task can throw, and in that case the listener receives the failure text
            // instead.
            queryTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.notify("操作失败", false);
            }
        }
        return queryTask;
    }
}
