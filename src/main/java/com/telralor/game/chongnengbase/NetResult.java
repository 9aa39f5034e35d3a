package com.telralor.game.chongnengbase;

/**
 * A request's outcome: code 0 is answered, with the body in data; any other code is a failure.
 */
public class NetResult<T> {
    public final int code;
    public final T data;

    public NetResult(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
