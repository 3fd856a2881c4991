package app.gson;

import b.e.c.J;
import b.e.c.q;

import f.L;
import f.O;

import i.e_2;
import i.w;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * HTTP로 JSON 형식의 데이터를 주고 받을 수 있도록 구현
 */
public final class GsonConverterFactory extends e_2.a_2 {
    private final q gson;

    /**
     * A null gson is rejected here, so converters built by this factory never hold a null
     * reference.
     */
    private GsonConverterFactory(q gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    public static GsonConverterFactory create(q gson) {
        return new GsonConverterFactory(gson);
    }

    /**
     * Each call looks up a fresh adapter for the requested type and pairs it with gson for
     * reading; the annotations are not used.
     */
    @Override
    public e_2<O, ?> a(Type type, Annotation[] annotations, w retrofit) {
        J<?> adapter = gson.a(b.e.c.c.a_2.a(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    /**
     * Same adapter lookup as above, paired with a writer; both annotation arrays are ignored.
     */
    @Override
    public e_2<?, L> a(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, w retrofit) {
        J<?> adapter = gson.a(b.e.c.c.a_2.a(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
