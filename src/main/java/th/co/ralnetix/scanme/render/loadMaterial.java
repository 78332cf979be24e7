/*
 * Supplies one shared "loading" material, lit, with an animated GIF texture, created on the first
 * getInstance call. update advances that GIF on a new background thread on each call. It does
 * nothing until getInstance has created the texture.
 */
package th.co.ralnetix.scanme.render;

import rajawali.materials.Material;
import rajawali.materials.textures.ATexture;
import rajawali.materials.textures.AnimatedGIFTexture;

import th.co.ralnetix.scanme.R;

public class loadMaterial
{
	private static Material material;
	public static Material getInstance()
	{
		if(material==null)
		{
			try
			{
				material=new Material();
				material.enableLighting(true);
				// A colour influence of 0 leaves the texture alone to set the surface colour.
				material.setColorInfluence(0);
				texture = new AnimatedGIFTexture("load", R.drawable.loading);
				material.addTexture(texture);
				// Starts the GIF from its first frame.
				texture.rewind();
			} catch (ATexture.TextureException e)
			{

				// The material is already assigned by now, so later calls return it as it stands
				// and do not retry the texture.
				e.printStackTrace();
			}
		}
		return material;
	}

	private static AnimatedGIFTexture texture;
	public static void update()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if(texture!=null)
				{
					try
					{
						texture.update();
					} catch (ATexture.TextureException e)
					{
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
