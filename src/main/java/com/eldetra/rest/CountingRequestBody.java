/*
 * Sits between OkHttp and the real body: content type and length come from the delegate, and
 * writeTo routes the delegate's bytes through a counting sink that turns them into whole-percent
 * progress.
 */
package com.eldetra.rest;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports to the listener, in percent, how much of it has been written.
 */
public class CountingRequestBody extends RequestBody {

    public interface Listener {
        void onRequestProgress(int progress);
    }

    private final RequestBody delegate;
    private final Listener listener;

    public CountingRequestBody(RequestBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
            private long written = 0L;
            private int lastProgress = -1;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // Progress is a whole percent of the known length, so 250 of 1000 bytes gives 25;
                // an unknown (-1) or zero length reports 0 throughout.
                int progress = total > 0 ? (int) (100 * written / total) : 0;
                // lastProgress starts at -1, so the first write always reports and a repeat of the
                // same percent is dropped. Calls arrive on the thread that writes the body.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    listener.onRequestProgress(progress);
                }
            }
        });
        delegate.writeTo(countingSink);
        // The buffered wrapper holds the last bytes until it is flushed; without this they would
        // never reach sink and progress would stop short of 100.
        countingSink.flush();
    }
}
