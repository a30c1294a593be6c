package com.calrefen.code;

/**
 * Kind of a Context; each parser defines its own tokens as an enum implementing this.
 */
public interface Token {
}
