/*
 * Holds a request key and the body bytes it receives, and sets f_3 from a check on a response. The
 * stream and length fields are returned by getters but are not written here.
 */
package com.igexin.push.g.a;

import com.igexin.b.a.d.a_2;

import java.io.InputStream;

public abstract class b extends a_2 {
    byte[] c_3;
    InputStream d_3;
    long e_3;
    String b_4;
    public boolean f_3;

    public b(String key) {
        this.b_4 = key;
    }

    public void a(Exception exc) {
    }

    // Bytes 5 and 6 of the response spell "ok"
    public void a(byte[] data) {
        // Reset first, so a null response or one shorter than seven bytes clears an earlier true.
        f_3 = false;
        if (data != null && data.length >= 7 && data[5] == 111 && data[6] == 107) {
            f_3 = true;
        }
    }

    public void b(byte[] body) {
        this.c_3 = body;
    }

    public String c() {
        return b_4;
    }

    public byte[] d() {
        return c_3;
    }

    public InputStream e() {
        return d_3;
    }

    public long f() {
        return e_3;
    }
}
