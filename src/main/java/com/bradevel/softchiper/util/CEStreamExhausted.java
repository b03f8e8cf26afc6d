package com.bradevel.softchiper.util;

import java.io.IOException;

/**
 * @description: CEStreamExhausted used to define general exceptions.
 **/
public class CEStreamExhausted extends IOException {
}
