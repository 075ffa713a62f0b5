/*
 * Blocking FIFO queue over a Vector: push appends and wakes one waiter, and pop waits on the same
 * monitor until an item exists. size tracks the count alongside the Vector and is read directly by
 * MessageNotifier.
 */
package cn.jpush.im.android.common;

import java.util.Vector;

public class TaskQueue {
    protected int size;
    protected Vector<Object> items;

    public TaskQueue() {
        super();
        this.size = 0;
        this.items = null;
        this.items = new Vector<>();
        this.size = 0;
    }

    public final synchronized int push(Object item) {
        this.items.addElement(item);
        ++this.size;
        try {
            this.notify();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // indexOf returns the first equal element, so pushing a duplicate reports the earlier
        // copy's position.
        return this.items.indexOf(item);
    }

    public final synchronized Object pop() {
        while(this.size <= 0) {
            try {
                // An interrupted wait makes pop return null, so callers must accept null.
                this.wait();
            }
            catch(Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        Object firstElement = this.items.firstElement();
        this.items.removeElementAt(0);
        if(this.size > 0) {
            --this.size;
        }

        return firstElement;
    }

    public final boolean hasItems() {
        int count;
        synchronized(this) {
            count = this.size;
        }

        return count > 0;
    }

    public final synchronized void clear() {
        this.items.clear();
        this.size = 0;
    }
}
