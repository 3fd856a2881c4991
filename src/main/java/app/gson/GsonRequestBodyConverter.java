package app.gson;

import b.e.c.J;
import b.e.c.d.d_2;
import b.e.c.q;

import f.C;
import f.L;

import g.g_2;

import i.e_2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

final class GsonRequestBodyConverter<T> implements e_2<T, L> {
    private static final C JSON_MEDIA_TYPE = C.a("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final q gson;
    private final J<T> adapter;

    GsonRequestBodyConverter(q gson, J<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    /**
     * The value is written as UTF-8 into an in-memory buffer, and those bytes are then wrapped
     * with the JSON media type.
     */
    @Override public L a(T value) throws IOException {
        g_2 buffer = new g_2();
        Writer writer = new OutputStreamWriter(buffer.f(), UTF_8);
        d_2 jsonWriter = gson.a(writer);
        adapter.a(jsonWriter, value);
        // Closed before the bytes are read, so characters still held on the writer side reach
        // buffer first.
        jsonWriter.close();
        return L.a(JSON_MEDIA_TYPE, buffer.k());
    }
}
