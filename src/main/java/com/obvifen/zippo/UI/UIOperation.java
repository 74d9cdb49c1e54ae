package com.obvifen.zippo.UI;

/**
 * UI operations thread manager
 */
public interface UIOperation
{
    /**
     * Runs on a worker thread; both callbacks run on the thread that called start().
     */
    void run();
    void onOperationDone();
    void onOperationCancel();
}
