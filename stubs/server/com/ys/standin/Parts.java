/*
 * Registers every group; mix, belvaza and gm under prefixes.
 */
package com.ys.standin;

/**
 * The handler groups of the stand-in server, one per server the SDK talks to. Each group keeps
 * its own state and registers its paths here.
 */
final class Parts {

    private Parts() {
    }

    static void registerAll(StandInServer server) {
        FileServer.register(server);
        XiaomiServer.register(server);
        OssServer.register(server);
        MixServer.register(server.mount("mix/"));
        BelvazaServer.register(server.mount("belvaza/"));
        BelvazaAccountServer.register(server.mount("belvaza/"));
        BelvazaPayServer.register(server.mount("belvaza/"));
        GmServer.register(server.mount("gm/"));
    }
}
