package com.rendania.customersocialapp;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.rendania.customersocialapp";
    public static final String BASE_URL = "https://backend-gateway.example/services/customer/";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "PvDockerProduction";
    public static final String HOST_URL = "https://backend-gateway.example";
    public static final boolean IS_SSL = true;
    public static final String SSL_BASE_URL = "backend-gateway.example";
    public static final String SSL_KEY_INTERMEDIATE = "c2hhMjU2LzE4dGtQeXIybmNrdjRmZ28wZGhBa2FVdEoyaHUyODMxeGxPMlNLaHE4ZGc9";
    public static final String SSL_KEY_ROOT_CA_1 = "c2hhMjU2LysrTUJnREg1V0d2TDlCY241QmUzMGNSY0wwZjVPK055b1h1V3RRZFgxYUk9";
    public static final String SSL_KEY_ROOT_CA_2 = "c2hhMjU2L2YwS1cvRnRxVGpzMTA4TnBZajQyU3JHdk9CMlBweElWTThuV3hqUHFKR0U9";
    public static final String SSL_KEY_ROOT_CA_3 = "c2hhMjU2L05xdkRKbGFzL0dSY1liY1dFOFMvSWNlSDljcTc3a2cwalZoWmVBUFhxOGs9";
    public static final String SSL_KEY_ROOT_CA_4 = "c2hhMjU2LzkremUxY1pnUjlLTzFrWnJWRHhBNEhRNnZvSFJDU1ZOejRSZFRDeDRVOFU9";
    public static final int VERSION_CODE = 63;
    public static final String VERSION_NAME = "7.2";
}
