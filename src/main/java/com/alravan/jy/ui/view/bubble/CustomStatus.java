/*
 * Display states of a bubble; setMessage assigns only NONE through RECEIVE_FAIL.
 */
package com.alravan.jy.ui.view.bubble;

enum CustomStatus {

  NONE,
  SENDING,
  SEND_OK,
  SEND_FAIL,
  RECEVING,
  RECEIVE_OK,
  RECEIVE_FAIL,
  ATTACH_UNDOWN,
  ATTACH_RECEVING,
  ATTACH_RECEIVE_OK;
}
