package linx.lib.util.io;

/**
 * Carregador das imagens dos desenhos (sketches) do veículo para a bandeira HPE. A tela de
 * evidências só declara um campo deste tipo; os desenhos são carregados por ImageLoader.
 */
public class ImageLoaderSketchHPE {
}
