/*
 * Callback base with empty hooks; subclasses override only the events they need.
 */
package com.telletor.image;

public class LoadListener<T>
{
    public LoadListener()
    {
    }

    public void onStart()
    {
    }

    public void onFinish()
    {

    }

    public void onLoaded(T result)
    {
    }
}
