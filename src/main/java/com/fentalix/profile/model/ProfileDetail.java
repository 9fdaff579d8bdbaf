package com.fentalix.profile.model;

/**
 * The details of a user profile beside its name; no detail is kept yet.
 */
public final class ProfileDetail {
}
