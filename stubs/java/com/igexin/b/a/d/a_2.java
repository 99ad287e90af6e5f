// Stand-in for the Getui push SDK's obfuscated base class of its request holders: nothing of it is used.
package com.igexin.b.a.d;

public abstract class a_2 {
}
