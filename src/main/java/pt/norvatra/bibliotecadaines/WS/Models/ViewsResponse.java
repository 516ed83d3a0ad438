package pt.norvatra.bibliotecadaines.WS.Models;

/**
 * Body of send_views. The app reads nothing of it.
 */
public class ViewsResponse {
}
