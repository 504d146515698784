package com.android.volley;

/** Stand-in of the forked Volley core's error for headers or a body that can't be had (the fork is not served). */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {
}
