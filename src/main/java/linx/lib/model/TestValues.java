/*
 * Builds fixed sample data in memory, reading no input: one vehicle type with its views, parts and
 * regions, and three checklist categories with their items. Both static methods fill objects only
 * through setters. They use the class's static fields as scratch variables and build each tree
 * from the bottom up: regions go into a list, the list into a part, parts into a list, that list
 * into a view, and the views into the type. Each call allocates new lists and objects, so a later
 * call does not alter what an earlier call returned. The two methods share no data and can be
 * called in any order.
 */
package linx.lib.model;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.checkin.ItemChecklistApollo;
import linx.lib.model.checkin.ItemChecklistCategoria;

/**
 * All declared members are static, so the class is used without creating an instance.
 */
public class TestValues {
    /**
     * Scratch list for the result of tipoVeiculoDemo; it ends up holding exactly one TipoVeiculo,
     * the one referenced by tipoVeiculo.
     */
    private static ArrayList<TipoVeiculo> tipoVeiculoList;
    private static TipoVeiculo tipoVeiculo;
    /**
     * Collects the views of the single vehicle type; five Visao objects are added to it in the
     * order Lateral Direita, Frente, Traseira, Lateral Esquerda, Interior.
     */
    private static ArrayList<Visao> visaoVeiculoList;
    private static Visao visaoVeiculo;
    /**
     * Reassigned to a new list at the start of each view, so every view receives its own list of
     * parts rather than one shared list object.
     */
    private static ArrayList<ParteVeiculo> parteVeiculoList;
    private static ParteVeiculo parteVeiculo;
    /**
     * Reassigned to a new list before each part's regions are built, so every part gets a separate
     * list holding one or two Regiao objects.
     */
    private static ArrayList<Regiao> regiaoList;
    /**
     * Points at the Regiao currently being filled; it is replaced with a new object before each
     * add so that one list never holds the same instance twice.
     */
    private static Regiao regiao;

    /**
     * Scratch fields for itensChecklistCategoriaDemo, reused the same way: a new item list and a
     * new category object are created for each category.
     */
    private static ItemChecklistApollo itemChecklistApollo;
    private static ArrayList<ItemChecklistApollo> itemChecklistApolloList;
    private static ItemChecklistCategoria itemChecklistCategoria;
    private static ArrayList<ItemChecklistCategoria> itemChecklistCategoriaList;


    /**
     * Returns a list with one vehicle type, code 1, whose five views hold parts coded 1 to 28 in
     * one running sequence. Each part code is therefore unique across the whole type even where
     * descriptions repeat: Traseira is both 1 and 18. Every region's X, Y, altura and largura lie
     * between 0 and 1, and X plus largura and Y plus altura also stay under 1. For part 18,
     * 0.82625 + 0.16 = 0.98625.
     */
    public static List<TipoVeiculo> tipoVeiculoDemo(){
        // The outer list and the type are created first, but the views are attached only near the
        // end, after every view is complete.
        tipoVeiculoList = new ArrayList<TipoVeiculo>();
        tipoVeiculo = new TipoVeiculo();
        tipoVeiculo.setCodigoTipoVeiculo(1);
        tipoVeiculo.setDescricaoTipoVeiculo("CARRO");
        // The first view, Lateral Direita, covers parts 1 to 7 with eleven regions in all.
        visaoVeiculoList = new ArrayList<Visao>();
        visaoVeiculo = new Visao();
        visaoVeiculo.setCaminhoFoto("sketch_lateral_direita.JPG");
        visaoVeiculo.setDescricaoVisaoVeiculo("Lateral Direita");
        parteVeiculoList = new ArrayList<ParteVeiculo>();
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(1);
        parteVeiculo.setDescricaoParteVeiculo("Traseira");
        // Each part follows the same steps: create a new list, create one new Regiao per area and
        // set its four values, add it, then hand the list to the part and append the part.
        // Skipping the new Regiao would add the same object twice, and it would carry only the
        // last values set.
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.0075);
        regiao.setY(0.208);
        regiao.setAltura(0.316);
        regiao.setLargura(0.1625);
        regiaoList.add(regiao);
        regiao = new Regiao();
        regiao.setX(0.0075);
        regiao.setY(0.524);
        regiao.setAltura(0.168);
        regiao.setLargura(0.0575);
        regiaoList.add(regiao);
        // The list is set on the part only after all its regions are added; the part is then
        // appended, so parts keep the order of their codes.
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(2);
        parteVeiculo.setDescricaoParteVeiculo("Traseira Lateral");
        // A new list is needed here because regiaoList still refers to the list object already
        // handed to part 1; without it, part 2's regions would be appended to that same object.
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.18125);
        regiao.setY(0.208);
        regiao.setAltura(0.316);
        regiao.setLargura(0.22375);
        regiaoList.add(regiao);
        regiao = new Regiao();
        regiao.setX(0.2475);
        regiao.setY(0.524);
        regiao.setAltura(0.18);
        regiao.setLargura(0.1575);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(3);
        parteVeiculo.setDescricaoParteVeiculo("Porta Frontal");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.415);
        regiao.setY(0.204);
        regiao.setAltura(0.226);
        regiao.setLargura(0.18125);
        regiaoList.add(regiao);
        regiao = new Regiao();
        regiao.setX(0.415);
        regiao.setY(0.43);
        regiao.setAltura(0.276);
        regiao.setLargura(0.29625);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(4);
        parteVeiculo.setDescricaoParteVeiculo("Retrovisor");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.605);
        regiao.setY(0.3);
        regiao.setAltura(0.116);
        regiao.setLargura(0.0775);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(5);
        parteVeiculo.setDescricaoParteVeiculo("Capô Lateral");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.72);
        regiao.setY(0.368);
        regiao.setAltura(0.156);
        regiao.setLargura(0.26875);
        regiaoList.add(regiao);
        regiao = new Regiao();
        regiao.setX(0.89375);
        regiao.setY(0.524);
        regiao.setAltura(0.174);
        regiao.setLargura(0.095);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(6);
        parteVeiculo.setDescricaoParteVeiculo("Roda Traseira");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        // Roda Traseira and Roda Frontal below use the same Y, altura and largura and differ only
        // in X, 0.07375 against 0.72.
        regiao.setX(0.07375);
        regiao.setY(0.538);
        regiao.setAltura(0.26);
        regiao.setLargura(0.16375);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(7);
        parteVeiculo.setDescricaoParteVeiculo("Roda Frontal");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.72);
        regiao.setY(0.538);
        regiao.setAltura(0.26);
        regiao.setLargura(0.16375);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        // Closes the first view: its part list is attached and the view is added before
        // visaoVeiculo is reassigned to the next view.
        visaoVeiculo.setPartesVeiculo(parteVeiculoList);
        visaoVeiculoList.add(visaoVeiculo);
        // The second view, Frente, holds parts 8 to 12. The headlights 11 and 12 share Y 0.424 and
        // the size 0.164 by 0.14125, and they differ only in X.
        visaoVeiculo = new Visao();
        visaoVeiculo.setCaminhoFoto("frente.JPG");
        visaoVeiculo.setDescricaoVisaoVeiculo("Frente");
        // A new part list for this view; reusing the previous one would append these parts to the
        // list already given to Lateral Direita.
        parteVeiculoList = new ArrayList<ParteVeiculo>();
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(8);
        parteVeiculo.setDescricaoParteVeiculo("Vidro Frontal");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.21625);
        regiao.setY(0.024);
        regiao.setAltura(0.248);
        regiao.setLargura(0.565);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(9);
        parteVeiculo.setDescricaoParteVeiculo("Capô Frontal");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.17625);
        regiao.setY(0.296);
        regiao.setAltura(0.114);
        regiao.setLargura(0.6425);
        regiaoList.add(regiao);
        regiao = new Regiao();
        regiao.setX(0.30875);
        regiao.setY(0.41);
        regiao.setAltura(0.178);
        regiao.setLargura(0.38125);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(10);
        parteVeiculo.setDescricaoParteVeiculo("Para-Choque Frontal");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.14625);
        regiao.setY(0.6);
        regiao.setAltura(0.224);
        regiao.setLargura(0.7075);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(11);
        parteVeiculo.setDescricaoParteVeiculo("Farol Esquerdo");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.7);
        regiao.setY(0.424);
        regiao.setAltura(0.164);
        regiao.setLargura(0.14125);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(12);
        parteVeiculo.setDescricaoParteVeiculo("Farol Direito");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.15875);
        regiao.setY(0.424);
        regiao.setAltura(0.164);
        regiao.setLargura(0.14125);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        visaoVeiculo.setPartesVeiculo(parteVeiculoList);
        visaoVeiculoList.add(visaoVeiculo);
        // The third view, Traseira, holds parts 13 to 17; the lights 16 and 17 likewise share
        // every value except X, 0.16125 against 0.7075.
        visaoVeiculo = new Visao();
        visaoVeiculo.setCaminhoFoto("traseira.JPG");
        visaoVeiculo.setDescricaoVisaoVeiculo("Traseira");
        parteVeiculoList = new ArrayList<ParteVeiculo>();
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(13);
        parteVeiculo.setDescricaoParteVeiculo("Vidro Traseiro");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.20125);
        regiao.setY(0.008);
        regiao.setAltura(0.272);
        regiao.setLargura(0.59625);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(14);
        parteVeiculo.setDescricaoParteVeiculo("Porta dos Fundos");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.2975);
        regiao.setY(0.302);
        regiao.setAltura(0.236);
        regiao.setLargura(0.40125);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(15);
        parteVeiculo.setDescricaoParteVeiculo("Para-Choque Traseiro");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.14625);
        regiao.setY(0.558);
        regiao.setAltura(0.262);
        regiao.setLargura(0.705);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(16);
        parteVeiculo.setDescricaoParteVeiculo("Lanterna Esquerda");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.16125);
        regiao.setY(0.302);
        regiao.setAltura(0.236);
        regiao.setLargura(0.1275);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(17);
        parteVeiculo.setDescricaoParteVeiculo("Lanterna Direita");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.7075);
        regiao.setY(0.302);
        regiao.setAltura(0.236);
        regiao.setLargura(0.1275);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        visaoVeiculo.setPartesVeiculo(parteVeiculoList);
        visaoVeiculoList.add(visaoVeiculo);
        // The fourth view, Lateral Esquerda, repeats the seven part descriptions of the first view
        // in the same order. It gives them new codes 18 to 24 and its own region values.
        visaoVeiculo = new Visao();
        visaoVeiculo.setCaminhoFoto("lateral_esquerda.JPG");
        visaoVeiculo.setDescricaoVisaoVeiculo("Lateral Esquerda");
        parteVeiculoList = new ArrayList<ParteVeiculo>();
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(18);
        parteVeiculo.setDescricaoParteVeiculo("Traseira");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.82625);
        regiao.setY(0.212);
        regiao.setAltura(0.318);
        regiao.setLargura(0.16);
        regiaoList.add(regiao);
        regiao = new Regiao();
        regiao.setX(0.93125);
        regiao.setY(0.53);
        regiao.setAltura(0.166);
        regiao.setLargura(0.055);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(19);
        parteVeiculo.setDescricaoParteVeiculo("Traseira Lateral");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.58375);
        regiao.setY(0.212);
        regiao.setAltura(0.508);
        regiao.setLargura(0.165);
        regiaoList.add(regiao);
        regiao = new Regiao();
        regiao.setX(0.74875);
        regiao.setY(0.212);
        regiao.setAltura(0.318);
        regiao.setLargura(0.0675);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(20);
        parteVeiculo.setDescricaoParteVeiculo("Porta Frontal");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.30625);
        regiao.setY(0.44);
        regiao.setAltura(0.28);
        regiao.setLargura(0.2675);
        regiaoList.add(regiao);
        regiao = new Regiao();
        regiao.setX(0.4);
        regiao.setY(0.214);
        regiao.setAltura(0.226);
        regiao.setLargura(0.17375);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(21);
        parteVeiculo.setDescricaoParteVeiculo("Retrovisor");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.3075);
        regiao.setY(0.316);
        regiao.setAltura(0.112);
        regiao.setLargura(0.08375);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(22);
        parteVeiculo.setDescricaoParteVeiculo("Capô Lateral");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.0125);
        regiao.setY(0.382);
        regiao.setAltura(0.324);
        regiao.setLargura(0.09625);
        regiaoList.add(regiao);
        regiao = new Regiao();
        regiao.setX(0.10875);
        regiao.setY(0.382);
        regiao.setAltura(0.15);
        regiao.setLargura(0.18875);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(23);
        parteVeiculo.setDescricaoParteVeiculo("Roda Traseira");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.76);
        regiao.setY(0.546);
        regiao.setAltura(0.258);
        regiao.setLargura(0.1625);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(24);
        parteVeiculo.setDescricaoParteVeiculo("Roda Frontal");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.11875);
        regiao.setY(0.546);
        regiao.setAltura(0.258);
        regiao.setLargura(0.1625);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        visaoVeiculo.setPartesVeiculo(parteVeiculoList);
        visaoVeiculoList.add(visaoVeiculo);
        // The fifth view, Interior, holds parts 25 to 28; the front seats 26 and 27 share X and
        // size and differ only in Y, 0.582 against 0.182.
        visaoVeiculo = new Visao();
        visaoVeiculo.setCaminhoFoto("interior.JPG");
        visaoVeiculo.setDescricaoVisaoVeiculo("Interior");
        parteVeiculoList = new ArrayList<ParteVeiculo>();
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(25);
        parteVeiculo.setDescricaoParteVeiculo("Painel");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.11375);
        regiao.setY(0.162);
        regiao.setAltura(0.678);
        regiao.setLargura(0.13);
        regiaoList.add(regiao);
        regiao = new Regiao();
        regiao.setX(0.24375);
        regiao.setY(0.442);
        regiao.setAltura(0.116);
        regiao.setLargura(0.25);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(26);
        parteVeiculo.setDescricaoParteVeiculo("Banco Dianteiro Esquerdo");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.25375);
        regiao.setY(0.582);
        regiao.setAltura(0.238);
        regiao.setLargura(0.24);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(27);
        parteVeiculo.setDescricaoParteVeiculo("Banco Dianteiro Direito");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.25375);
        regiao.setY(0.182);
        regiao.setAltura(0.238);
        regiao.setLargura(0.24);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        parteVeiculo = new ParteVeiculo();
        parteVeiculo.setCodigoParteVeiculo(28);
        parteVeiculo.setDescricaoParteVeiculo("Bancos Traseiro");
        regiaoList = new ArrayList<Regiao>();
        regiao = new Regiao();
        regiao.setX(0.51875);
        regiao.setY(0.176);
        regiao.setAltura(0.648);
        regiao.setLargura(0.23);
        regiaoList.add(regiao);
        parteVeiculo.setRegioes(regiaoList);
        parteVeiculoList.add(parteVeiculo);
        visaoVeiculo.setPartesVeiculo(parteVeiculoList);
        visaoVeiculoList.add(visaoVeiculo);

        // The views are attached to the type only here, after all five have been added to
        // visaoVeiculoList.
        tipoVeiculo.setVisoesVeiculo(visaoVeiculoList);

        tipoVeiculoList.add(tipoVeiculo);

        // Returns the newly built list. For this result, TipoVeiculo.getCodigoParteVeiculo(result,
        // 1) yields 1, the code of the first part in the first view.
        return tipoVeiculoList;
    }

    /**
     * Builds three checklist categories, each with its own item list, and returns them in the
     * order of codes 3, 1, 2, not sorted by code. Item codes 1 to 5 are each used once across all
     * categories. Documentação is the only category with more than one item; it holds codes 3, 4
     * and 1 in that order.
     */
    public static List<ItemChecklistCategoria> itensChecklistCategoriaDemo(){
        itemChecklistCategoriaList = new ArrayList<ItemChecklistCategoria>();
        itemChecklistCategoria = new ItemChecklistCategoria();
        itemChecklistCategoria.setDescricaoCategoria("Acessórios");
        itemChecklistCategoria.setCodigoCategoria(3);
        itemChecklistCategoria.setImagemSketch("");
        itemChecklistApolloList = new ArrayList<ItemChecklistApollo>();
        itemChecklistApollo = new ItemChecklistApollo();
        itemChecklistApollo.setCodigoItemChecklist(5);
        itemChecklistApollo.setDescricaoItem("Ar-condicionado");
        itemChecklistApolloList.add(itemChecklistApollo);
        itemChecklistCategoria.setItens(itemChecklistApolloList);
        itemChecklistCategoriaList.add(itemChecklistCategoria);
        // Each category needs a new ItemChecklistCategoria; reusing the previous object would
        // overwrite the Acessórios values already added to the list.
        itemChecklistCategoria = new ItemChecklistCategoria();
        itemChecklistCategoria.setDescricaoCategoria("Documentação");
        itemChecklistCategoria.setCodigoCategoria(1);
        itemChecklistCategoria.setImagemSketch("");
        // Renewing the item list keeps these items out of the list object already handed to
        // Acessórios.
        itemChecklistApolloList = new ArrayList<ItemChecklistApollo>();
        itemChecklistApollo = new ItemChecklistApollo();
        itemChecklistApollo.setCodigoItemChecklist(3);
        itemChecklistApollo.setDescricaoItem("CRLV");
        itemChecklistApolloList.add(itemChecklistApollo);
        // Each item needs a new ItemChecklistApollo; reusing the previous one would add the same
        // object again and overwrite the CRLV values.
        itemChecklistApollo = new ItemChecklistApollo();
        itemChecklistApollo.setCodigoItemChecklist(4);
        itemChecklistApollo.setDescricaoItem("RG");
        itemChecklistApolloList.add(itemChecklistApollo);
        itemChecklistApollo = new ItemChecklistApollo();
        itemChecklistApollo.setCodigoItemChecklist(1);
        itemChecklistApollo.setDescricaoItem("CPF");
        itemChecklistApolloList.add(itemChecklistApollo);
        itemChecklistCategoria.setItens(itemChecklistApolloList);
        itemChecklistCategoriaList.add(itemChecklistCategoria);
        itemChecklistCategoria = new ItemChecklistCategoria();
        itemChecklistCategoria.setDescricaoCategoria("Interior do Veículo");
        itemChecklistCategoria.setCodigoCategoria(2);
        itemChecklistCategoria.setImagemSketch("");
        itemChecklistApolloList = new ArrayList<ItemChecklistApollo>();
        itemChecklistApollo = new ItemChecklistApollo();
        itemChecklistApollo.setCodigoItemChecklist(2);
        itemChecklistApollo.setDescricaoItem("Painel");
        itemChecklistApolloList.add(itemChecklistApollo);
        itemChecklistCategoria.setItens(itemChecklistApolloList);
        itemChecklistCategoriaList.add(itemChecklistCategoria);

        // Like tipoVeiculoDemo, this returns a new list on each call. Afterwards, the static
        // fields still refer to the last category and item built, Interior do Veículo and Painel.
        return itemChecklistCategoriaList;
    }

}
