package app.core.diagnose.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The device certificate travels as Base64 text; decode gives back its JSON content. */
public class CertCodec {

    public static String decode(String cert) {
        return new String(Base64.decode(cert, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
