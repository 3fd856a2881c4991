package app.gson;

import b.e.c.J;
import b.e.c.d.b_2;
import b.e.c.q;

import f.O;

import i.e_2;

import java.io.IOException;

final class GsonResponseBodyConverter<T> implements e_2<O, T> {
    private final q gson;
    private final J<T> adapter;

    GsonResponseBodyConverter(q gson, J<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override public T a(O value) throws IOException {
        b_2 jsonReader = gson.a(value.a());
        // The body is closed in finally, whether the adapter returns a value or throws.
        try {
            return adapter.a(jsonReader);
        } finally {
            value.close();
        }
    }
}
