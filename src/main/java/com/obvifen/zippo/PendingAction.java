/*
 * Status values a ViewerLoadCallbacks task records; a load failure sets Extraction.
 */
package com.obvifen.zippo;

/**
 * What went wrong in a background task: None when it succeeded.
 */
enum PendingAction {
    None,
    Extraction,
    View
}
