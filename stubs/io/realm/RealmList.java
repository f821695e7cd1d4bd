package io.realm;

import java.util.ArrayList;

/** Stand-in for Realm's RealmList: a plain list; stored RealmObject elements are upserted with their owner. */
public class RealmList<E> extends ArrayList<E> {
}
