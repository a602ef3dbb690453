package cn.bramevan.bramevan.dao;

/**
 * DAO of the old PlayService's play tests. PlayService only declares a field of this type and
 * stores nothing through it, so it has no methods.
 */
public class PlayTestDao {
}
