/*
 * Declares two constants, ADUIO and ALBUM, with no other members.
 */
package cn.bramevan.bramevan.ui.fragment.search;

public enum SearchFragmentTag {
    ADUIO,ALBUM
}
