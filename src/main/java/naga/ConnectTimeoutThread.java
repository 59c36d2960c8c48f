/*
 * Polls connector.connected once a second on its own thread and stops quietly as soon as it turns
 * true. If it is still false after fifteen polls, it sets connector.timedOut and passes a new
 * SocketTimeoutException to connector.this$0.handleException. An interrupt ends the thread with no
 * report.
 */
package naga;

import java.net.SocketTimeoutException;

/**
 * Waits for a connection and reports a SocketTimeoutException once
 * 15 seconds have passed without one.
 */
final class ConnectTimeoutThread extends Thread
{
    final NIOSocket.Connector connector;

    ConnectTimeoutThread(NIOSocket.Connector connector, String name)
    {
        super(name);
        this.connector = connector;
    }

    @Override
    public final void run()
    {
        int timeout = 0;

        while (true)
        {
            boolean connected = this.connector.connected.get();
            try
            {
                if (connected)
                    break;
                // timeout counts sleeps, not clock time. After the fifteenth one-second sleep it
                // reaches 15000, so the next pass reports the timeout unless connected has become
                // true by then.
                if (timeout >= 15000)
                {
                    this.connector.timedOut.set(true);
                    this.connector.this$0.handleException(new SocketTimeoutException());
                    return;
                }
                Thread.sleep(1000L);
            } catch (InterruptedException e)
            {
                return;
            }
            timeout += 1000;
            if (!this.connector.connected.get())
            {
                System.out.println("AliPush : Waiting for connected (" + timeout / 1000 + ")");
            }
        }
    }
}
