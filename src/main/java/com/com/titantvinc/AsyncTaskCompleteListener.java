package com.com.titantvinc;

/**
 * Lets an AsyncTask hand its result back to the code that started it.
 */
public interface AsyncTaskCompleteListener<T>
{
    /**
     * This callback method is called when a task is complete.
     * It is called from <b>onPostExecute</b> method.
     * @param result The T type modifier represents the data  when the task is complete. Same as the 'Result' of an Async task.
     */
    abstract public void onTaskComplete(T result);
}
