package naga;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import naga.strategy.DefaultWriteStrategy;

/**
 * A holder class for a pending write's byte buffers and associated state
 */
final class PendingWrite
{
    private Object attachment;

    /**
     * Number of bytes written to a socket in the life of this instance.
     */
    private long bytesWritten;

    /**
     * We won't drop buffers until they're completely used up, so use an index
     * if write didn't process the entire data set
     */
    private int bufferIndex;

    /**
     * Buffers still waiting to be written, or null when nothing is pending.
     */
    private ByteBuffer[] writeBuffers;
    private WriteBufferStrategy strategy;

    PendingWrite()
    {
        this.bytesWritten = 0L;

        this.writeBuffers = null;
        this.strategy = DefaultWriteStrategy.INSTANCE;
    }

    /**
     * Add new buffers to this PendingWrite
     *
     * @param buffers the bytes to write
     * @param newAttachment the object returned by getAttachment()
     */
    public final void enqueue(byte[] buffers, Object newAttachment)
    {
        // Only one batch may be queued at a time. The previous one must fully drain, leaving
        // writeBuffers null, or this throws.
        if (!isEmpty())
        {
            throw new IllegalStateException("This method should only called when m_writeBuffers == null");
        }

        // The strategy may reshape the single wrapped array into several buffers, so writing
        // restarts at index 0.
        this.writeBuffers = this.strategy.transform(new ByteBuffer[] { ByteBuffer.wrap(buffers) });
        this.bufferIndex = 0;
        this.attachment = newAttachment;
    }

    public final boolean isEmpty()
    {
        return this.writeBuffers == null;
    }

    /**
     * Write queued bytes to a SocketChannel.
     *
     * @param channel the SocketChannel to send these buffers to
     * @return <code>true</code> if bytes were written or nothing was pending,
     * <code>false</code> if the channel accepted no bytes
     * @throws IOException if writing to channel results in an exception
     */
    public final boolean writeTo(SocketChannel channel) throws IOException
    {
        // An exhausted last buffer counts as finished. Nulling the array makes isEmpty() true.
        if ((this.writeBuffers == null) || ((this.bufferIndex == this.writeBuffers.length - 1) && (!this.writeBuffers[this.bufferIndex].hasRemaining())))
        {
            this.writeBuffers = null;
            return true; // nothing to do.
        }

        // Writes start at bufferIndex, so buffers already drained are skipped. The write may be
        // partial.
        long written = channel.write(this.writeBuffers, this.bufferIndex, this.writeBuffers.length - this.bufferIndex);

        if (written != 0L)
        {
            this.bytesWritten += written;
        }
        else
        {
            // The channel accepted no bytes. State is left unchanged so the same bytes are retried
            // on the next call.
            return false;
        }

        // Moves bufferIndex to the first buffer with bytes left and nulls drained ones. Example:
        // for three buffers where two are drained and the third is half sent, bufferIndex becomes
        // 2.
        for (int i = this.bufferIndex; i < this.writeBuffers.length; ++i)
        {
            if (this.writeBuffers[i].hasRemaining())
            {
                this.bufferIndex = i;
                break;
            }

            this.writeBuffers[i] = null;
        }

        // If no buffer has bytes left, the loop nulls the slot bufferIndex still points at, which
        // marks everything as sent.
        if (this.writeBuffers[this.bufferIndex] == null)
        {
            this.writeBuffers = null;
        }

        return true;
    }

    public final Object getAttachment()
    {
        return this.attachment;
    }
}
