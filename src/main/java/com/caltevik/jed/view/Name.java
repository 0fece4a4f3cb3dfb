package com.caltevik.jed.view;

/**
 * Screen identifiers. The comments give each screen's parent in navigation.
 */
public enum Name {
    // Activity(s) that has no parents
    MENU,
    SUBMENU,
    SEARCH,
    SEARCH_RADICALS,
    SEARCH_TAGS,
    // child of SEARCH
    ENTRY,
    KANJI,
    KANA,
    // Child of menu and entry
    RADICALS,
    // Child of menu
    SETTINGS,
    TAG,
    ABOUT,
    EXPORT
}
