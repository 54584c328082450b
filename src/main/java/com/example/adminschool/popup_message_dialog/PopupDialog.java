package com.example.adminschool.popup_message_dialog;

/**
 * A message dialog that the screens keep a field for but do not show yet.
 */
public class PopupDialog {
}
