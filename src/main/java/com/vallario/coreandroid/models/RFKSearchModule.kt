/*
 * Declares an empty marker type with no members to implement.
 */
package com.vallario.coreandroid.models

interface RFKSearchModule
