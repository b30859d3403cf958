package com.google.android.gms.games;

/** Stand-in for Play Games' AnnotatedData (a sign-in service): holds the loaded data. */
public final class AnnotatedData<T> {
    private final T data;

    AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
