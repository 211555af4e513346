package com.alnolix.pclutilities;

import java.io.Serializable;

/**
 * The PKCS12 key store (an assets file name and its password) the PCL service's SSL server uses;
 * handed to the service as an Intent extra.
 */
public class SslObject implements Serializable {

    private final String filename;
    private final String password;

    public SslObject(String filename, String password) {
        this.filename = filename;
        this.password = password;
    }

    public String getFilename() {
        return filename;
    }

    public String getPassword() {
        return password;
    }
}
