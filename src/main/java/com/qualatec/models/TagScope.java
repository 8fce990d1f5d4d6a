/*
 * Separates tags owned by the current user (ME) from tags of collaborators (COLLAB).
 */
package com.qualatec.models;

public enum TagScope {
    ME,
    COLLAB
}
