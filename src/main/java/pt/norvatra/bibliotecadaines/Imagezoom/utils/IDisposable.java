/*
 * Contract for objects exposing a single no-argument dispose method.
 */
package pt.norvatra.bibliotecadaines.Imagezoom.utils;

public interface IDisposable {
	
	public void dispose();
}
