package app.connections;

import N3.s_2;

import java.util.concurrent.Callable;

/**
 * Writes one PersistentCameraConnectionInfo. Kind 0 goes through insertAdapter, 1 through
 * deleteAdapter, and any other value through upsert. Always returns null.
 */
public final class ConnectionWriter
    implements Callable
{
    public final int kind;
    public final PersistentCameraConnectionInfo entity;
    public final ConnectionDao dao;

    @Override
    public final Object call()
    {
        switch (kind) {
            case 0:
                {
                    ConnectionDao dao = this.dao;
                    s_2 _db = dao.database;
                    // j() sits in finally so it runs whether or not the write throws. p() is
                    // reached only after the write returned normally.
                    _db.c();
                    try
                    {
                        dao.insertAdapter.insert(entity);
                        _db.p();
                    } finally {
                        _db.j();
                    }
                    return null;
                }
            case 1:
                {
                    ConnectionDao dao = this.dao;
                    s_2 _db = dao.database;
                    _db.c();
                    try
                    {
                        dao.deleteAdapter.delete(entity);
                        _db.p();
                    } finally {
                        _db.j();
                    }
                    return null;
                }
            default:
                {
                    ConnectionDao dao = this.dao;
                    s_2 _db = dao.database;
                    _db.c();
                    try
                    {
                        dao.upsert.insert(entity);
                        _db.p();
                    } finally {
                        _db.j();
                    }
                    return null;
                }
        }
    }

    public ConnectionWriter(ConnectionDao connectionDao, PersistentCameraConnectionInfo entity1, int k)
    {
        kind = k;
        dao = connectionDao;
        entity = entity1;
    }
}
