package org.bukkit;

/** Stand-in for Paper's Sound. */
public enum Sound {
    ENTITY_ENDER_DRAGON_GROWL, ENTITY_EXPERIENCE_ORB_PICKUP, UI_TOAST_CHALLENGE_COMPLETE
}
