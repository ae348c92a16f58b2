/*
 * Runnable whose type code, fixed at construction, picks its behavior: types 0 and 1 do nothing,
 * and any other type calls p2.f_2.a().d() inside a trace section when p2.f_2.c() is true.
 */
package app.ble2;

import android.os.Trace;

public final class TaskRunnable implements Runnable
{
    public final int type;

    public TaskRunnable(final int type)
    {
        this.type = type;
    }

    @Override
    public void run()
    {
        switch (type)
        {
            case 0:
                break;
            case 1:
                break;
            default:
                // endSection sits in finally so the trace section is closed even when those calls
                // throw.
                try
                {
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    if (p2.f_2.c())
                        p2.f_2.a().d();
                }
                finally
                {
                    Trace.endSection();
                }
        }
    }

    @Override
    public String toString()
    {
        switch (type)
        {
            case 0:
                return "EmptyRunnable";
            default:
                return super.toString();
        }
    }
}
