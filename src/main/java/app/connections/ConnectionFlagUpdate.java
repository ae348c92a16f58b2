package app.connections;

import N3.s_2;
import N3.x_2;

import T3.h_2;

import java.util.concurrent.Callable;

public final class ConnectionFlagUpdate
    implements Callable
{
    public final boolean syncLocation;
    public final ConnectionDao dao;
    public final boolean syncLocationAlways;
    public final String pairingUuid;

    public ConnectionFlagUpdate(ConnectionDao connectionDao, boolean flag, boolean flag1, String s)
    {
        dao = connectionDao;
        syncLocation = flag;
        syncLocationAlways = flag1;
        pairingUuid = s;
    }

    /**
     * Binds positions 1 and 2 as 1 or 0 from the two flags, and position 3 from pairingUuid. The
     * statement from updateAdapter must use that parameter order.
     */
    @Override
    public final Object call() {
        ConnectionDao dao = this.dao;
        x_2 updateStatement = dao.updateAdapter;
        s_2 _db = dao.database;
        h_2 _stmt = updateStatement.a();
        _stmt.H(1, (long) (this.syncLocation ? 1 : 0));
        _stmt.H(2, (long) (this.syncLocationAlways ? 1 : 0));
        _stmt.f(3, this.pairingUuid);

        try {
            _db.c();

            try {
                _stmt.b();
                _db.p();
            } finally {
                _db.j();
            }
        } finally {
            // The outer finally hands _stmt back through updateStatement.d even if c() or the
            // write throws.
            updateStatement.d(_stmt);
        }

        return null;
    }
}
